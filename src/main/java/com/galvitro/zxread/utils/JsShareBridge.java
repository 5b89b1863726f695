package com.galvitro.zxread.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.galvitro.zxread.activity.fragment.EmptyUiListener;
import com.galvitro.zxread.activity.web.HuDongWebActivity;
import com.galvitro.zxread.bean.EventAllCommentList;
import com.galvitro.zxread.bean.EventNotifyPageRefreshEntity;
import com.galvitro.zxread.bean.EventOpenCommentTwoDialog;
import com.galvitro.zxread.bean.EventShowRewardDialog;
import com.galvitro.zxread.bean.LogoutEvent;
import com.galvitro.zxread.share.ShareHelper;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;

/**
 * 网页通过"mobile"调用的本地方法
 */
public class JsShareBridge {
    /**
     * Methods marked JavascriptInterface are called from page script on a WebView background
     * thread, not on the main thread.
     */
    private final Context mContext;
    private final Activity mActivity;

    public JsShareBridge(Context context, Activity activity, boolean isFragment) {
        this.mContext = context;
        this.mActivity = activity;
    }

    // 网页的调用不在主线程, 事件交给主线程分发
    private void post(final Object event) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }

    // 显示阅读收益, 由当前页面的activity接收
    @JavascriptInterface
    public void showRewardDialog(String msg) {
        // The message travels with the simple class name of the hosting activity.
        post(new EventShowRewardDialog(mActivity.getClass().getSimpleName(), msg));
    }

    // 大转盘分享后通知页面刷新
    @JavascriptInterface
    public void notifyPageRefresh(String msg) {
        post(new EventNotifyPageRefreshEntity(msg));
    }

    // 退出登录
    @JavascriptInterface
    public void logout() {
        post(new LogoutEvent());
    }

    // 回复评论
    @JavascriptInterface
    public void replyComment(String commentUserName, String cid) {
        post(new EventOpenCommentTwoDialog(commentUserName, cid));
    }

    // 全部评论
    @JavascriptInterface
    public void openAllComments(String artId) {
        post(new EventAllCommentList(artId));
    }

    // 互动广告
    @JavascriptInterface
    public void openHuDongAd(String loadUrl, String hdId, String seqno) {
        // The extra names loadUrl, hdId and seqno must match what HuDongWebActivity reads; rename
        // them on both sides together.
        Intent intent = new Intent(mActivity, HuDongWebActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        intent.putExtra("hdId", hdId);
        intent.putExtra("seqno", seqno);
        mActivity.startActivity(intent);
    }

    // 福利任务
    @JavascriptInterface
    public void openUserTask(String reqUrl) {
        ActivityNavigator.instance.openUserTask(mActivity, reqUrl);
    }

    // initAndroidShareParmFunc之后网页按分享目标传回分享参数
    @JavascriptInterface
    public void shareWithParams(String target, String title, String desc, String url, String imageUrl) {
        // String.valueOf turns a null target into "null", which reaches default instead of
        // throwing in the switch.
        switch (String.valueOf(target)) {
            case "weixin":
                ShareHelper.INSTANCE.shareLinkToSession(url, title, desc, imageUrl);
                break;
            case "weixintmline":
                ShareHelper.INSTANCE.shareLinkToTimeline(url, title, desc, imageUrl);
                break;
            case "qq":
                ShareHelper.INSTANCE.shareToQQ(mActivity, title, desc, url, imageUrl, new EmptyUiListener());
                break;
            case "qzone":
                // Qzone takes a list of images, so the single URL is wrapped, even when it is
                // null.
                ArrayList<String> images = new ArrayList<>();
                images.add(imageUrl);
                ShareHelper.INSTANCE.shareToQzone(mActivity, title, desc, url, images, new EmptyUiListener());
                break;
            case "copylink":
                ClipboardUrlUtils.copyToClipboard(url, mContext);
                break;
            // Any other target, null included, goes to the system chooser as text. For example,
            // title "A" and url "B" give "A\nB".
            default:
                onNewShareSysemText(title + "\n" + url);
                break;
        }
    }

    @JavascriptInterface
    public void shareTextToSession(String text) {
        ShareHelper.INSTANCE.shareTextToSession(text);
    }

    @JavascriptInterface
    public void shareTextToTimeline(String text) {
        ShareHelper.INSTANCE.shareTextToTimeline(text);
    }

    @JavascriptInterface
    public void shareTextToWeChat(String text) {
        ActivityNavigator.instance.shareTextToWeChat(mActivity, text);
    }

    @JavascriptInterface
    public void shareImageToTimeline(String imageUrl, String content) {
        // Null content becomes "", because null is reserved for the friend share in
        // downloadAndShareImage.
        downloadAndShareImage(imageUrl, content == null ? "" : content);
    }

    @JavascriptInterface
    public void copyAndOpenAlipay(String text) {
        ActivityNavigator.instance.copyAndOpenAlipay(mActivity, text);
    }

    @JavascriptInterface
    public String getClipboardText() {
        return ClipboardUrlUtils.readClipboardText(mContext);
    }

    // 系统分享文字
    @JavascriptInterface
    public void onNewShareSysemText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser makes the system show the share picker every time instead of using a default
        // app.
        mActivity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    // 图片下载后通过微信分享
    @JavascriptInterface
    public void onNewShareImageJustToWX(String imageUrl) {
        // Null timelineContent selects the share to a WeChat friend.
        downloadAndShareImage(imageUrl, null);
    }

    // 下载图片, 分享给微信好友(timelineContent为null)或朋友圈
    private void downloadAndShareImage(String imageUrl, final String timelineContent) {
        RequestParams params = new RequestParams(imageUrl);
        // A millisecond timestamp in the file name keeps later downloads from overwriting earlier
        // ones.
        params.setSaveFilePath(StoragePaths.ROOT_DIR + "ShareImage/" + System.currentTimeMillis() + ".jpg");
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // The authority must match the one declared for this provider, or getUriForFile
                // throws IllegalArgumentException.
                Uri uri = ZXYDFileProvider.getUriForFile(mContext, "com.galvitro.zxread.zxyd_file_provider", file);
                if (timelineContent == null) {
                    ActivityNavigator.instance.shareImageToWeChat(mActivity, uri);
                } else {
                    ActivityNavigator.instance.shareImageToTimeline(mActivity, timelineContent, uri);
                }
            }

            // On failure nothing is shared; only the toast is shown.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DeviceUtils.showToast("图片下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
