package com.galvitro.zxread.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.galvitro.zxread.activity.bind.BindPhoneActivity;
import com.galvitro.zxread.activity.collect.CollectActivity;
import com.galvitro.zxread.activity.comment.CommentActivity;
import com.galvitro.zxread.activity.comment.CommentTwoActivity;
import com.galvitro.zxread.activity.dialog.NewUserRewardDialog;
import com.galvitro.zxread.activity.dialog.UserAgreementDialog;
import com.galvitro.zxread.activity.login.LoginActivity;
import com.galvitro.zxread.activity.login.PhoneLoginActivity;
import com.galvitro.zxread.activity.main.MainActivity;
import com.galvitro.zxread.activity.task.UserDoTaskActivity;
import com.galvitro.zxread.activity.task.remote.UnionWebListActivity;
import com.galvitro.zxread.activity.web.DoWebViewActivity;
import com.galvitro.zxread.activity.web.OtherWebDetailActivity;
import com.galvitro.zxread.activity.web.WebDetailActivity;
import com.galvitro.zxread.net.response.ArticalCommentOneResponse;
import com.galvitro.zxread.net.response.UserFuliTaskClickUpResponse;


import kotlin.jvm.internal.Intrinsics;

/**
 * activity跳转工具类
 */

public final class ActivityNavigator {
    public static final ActivityNavigator instance = new ActivityNavigator();

    private ActivityNavigator() {
    }

    // 打开登录界面
    public final void openLogin(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    // 打开手机号登录界面
    public final void openPhoneLogin(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intent intent = new Intent(activity, PhoneLoginActivity.class);
        activity.startActivity(intent);
    }

    // 打开主界面
    public final void openMain(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    // 打开主界面
    public final void openMainWithButton(Activity activity, String btnid, boolean isNewTask) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(btnid, "btnid");
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("btnId", "" + btnid);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        if (!isNewTask) {
            activity.finish();
        }
    }

    // 打开内部浏览器
    public final void openDoWebView(Activity activity, String loadUrl) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(loadUrl, "loadUrl");
        Intent intent = new Intent(activity, DoWebViewActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        activity.startActivity(intent);
    }

    // 打开内部浏览器，并关闭当前页面
    public final void openDoWebViewAndFinish(Activity activity, String linkUrl) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(linkUrl, "linkUrl");
        Intent intent = new Intent(activity, DoWebViewActivity.class);
        intent.putExtra("loadUrl", "" + linkUrl);
        activity.startActivity(intent);
        activity.finish();
    }

    // 文章详情webview页面
    public final void openWebDetail(Activity activity, String loadUrl) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(loadUrl, "loadUrl");
        Intent intent = new Intent(activity, WebDetailActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        activity.startActivity(intent);
    }

    // 文章详情webview页面
    public final void openOtherWebDetail(Activity activity, String loadUrl, String artId, String artClassify) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(loadUrl, "loadUrl");
        Intrinsics.checkParameterIsNotNull(artId, "artId");
        Intrinsics.checkParameterIsNotNull(artClassify, "artClassify");
        Intent intent = new Intent(activity, OtherWebDetailActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        intent.putExtra("artId", artId);
        intent.putExtra("artClassify", artClassify);
        activity.startActivity(intent);
    }

    // 打开评论
    public final void openComment(Activity activity, String articleId) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(articleId, "articleId");
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("articalId", "" + articleId);
        activity.startActivity(intent);
    }

    // 打开回复详情
    public final void openCommentTwo(Activity activity, String mArticleId, ArticalCommentOneResponse.DatasBean bean) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(mArticleId, "mArticleId");
        Intent intent = new Intent(activity, CommentTwoActivity.class);
        intent.putExtra("mBean", bean);
        intent.putExtra("articleId", mArticleId);
        activity.startActivity(intent);
    }

    // 打开收藏
    public final void openCollect(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intent intent = new Intent(activity, CollectActivity.class);
        activity.startActivity(intent);
    }

    // 新人奖励弹框
    public final void openNewUserReward(Activity activity, String type) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intent intent = new Intent(activity, NewUserRewardDialog.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    // 用户协议
    public final void openUserAgreementForResult(Activity activity, int requestCode) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intent intent = new Intent(activity, UserAgreementDialog.class);
        activity.startActivityForResult(intent, requestCode);
    }

    // 绑定手机号
    public final void openBindPhone(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        activity.startActivity(new Intent(activity, BindPhoneActivity.class));
    }

    // 打开task任务
    public final void openUserTask(Activity activity, String reqUrl) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(reqUrl, "reqUrl");
        Intent intent = new Intent(activity, UserDoTaskActivity.class);
        intent.putExtra("reqUrl", reqUrl);
        activity.startActivity(intent);
    }

    // 打开任务列表
    public final void openUnionWebList(Activity activity, UserFuliTaskClickUpResponse taskBean) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(taskBean, "taskBean");
        Intent intent = new Intent(activity, UnionWebListActivity.class);
        intent.putExtra("taskBean", taskBean);
        activity.startActivity(intent);
    }

    // 文本分享到微信
    public final void shareTextToWeChat(Activity activity, String shareText) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setAction(Intent.ACTION_SEND);
            String text = shareText;
            if (text == null) {
                text = "";
            }

            intent.putExtra("android.intent.extra.TEXT", text);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast("找不到微信，请先下载");
        }
    }

    // 图片分享到微信
    public final void shareImageToWeChat(Activity activity, Uri uri) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast("找不到微信，请先下载");
        }
    }

    public final void shareImageToTimeline(Activity activity, String shareContent, Uri uri) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(shareContent, "shareContent");
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("Kdescription", shareContent);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast("找不到微信，请先下载");
        }
    }

    public final void copyAndOpenAlipay(Activity activity, String text) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        try {
            if (text != null && !Intrinsics.areEqual("", text)) {
                Object systemService = activity.getSystemService("clipboard");
                ClipboardManager cm = (ClipboardManager)(systemService instanceof ClipboardManager?systemService:null);
                ClipData clipData = ClipData.newPlainText("text", text);
                if (cm != null) {
                    cm.setPrimaryClip(clipData);
                }

                DeviceUtils.showToast("复制>" + text + "<成功!现在可以去粘贴了");
                if (DeviceUtils.isPackageInstalled(AppConfig.instance.getAlipayPackageName())) {
                    DeviceUtils.showToast("正在打开支付宝app...");
                    activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(AppConfig.instance.getAlipayPackageName()));
                } else {
                    DeviceUtils.showToast("没有找到支付宝");
                }

            } else {
                DeviceUtils.showToast("要复制的字符串不能为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast("打开支付宝失败");
        }
    }

    public final void openBrowser(Activity activity, String url) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(url, "url");
        try {
            Uri uri = Uri.parse(url.toString());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast("打开浏览器异常...");
        }

    }
}
