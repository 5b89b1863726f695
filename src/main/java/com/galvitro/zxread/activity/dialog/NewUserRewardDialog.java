/*
 * Shows a red-packet dialog as an activity whose look and behaviour depend on the "type" intent
 * extra, which is stored in dialogType and read by every switch in the class. onInitView adjusts
 * the closed-packet view for that type and registers this class as click listener for four views.
 * Tapping the packet image plays a short pulse, and only when the pulse ends does the type pick
 * the follow-up: "xrhb" and "fxwz_suc" POST an open request, "fxst" opens a stored URL, and "fxwz"
 * posts a ShareGuideEvent and closes. A successful open request hides the closed frame, shows the
 * amount frame with the profit and bounces it into view. The balance button then opens the main
 * screen for every listed type except "fxwz".
 */
package com.galvitro.zxread.activity.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvitro.zxread.R;
import com.galvitro.zxread.bean.ShareGuideEvent;
import com.galvitro.zxread.base.BaseActivity;
import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.net.AppUrl;
import com.galvitro.zxread.net.request.GuideOpenRedPackageRequest;
import com.galvitro.zxread.net.response.GuideNewUserResponse;
import com.galvitro.zxread.utils.ActivityNavigator;
import com.galvitro.zxread.utils.AccountPrefs;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 开新手礼包
 */
public final class NewUserRewardDialog extends BaseActivity implements View.OnClickListener {
    @Override
    protected int onInflaterLayout() {
        // This layout holds both dialog_new_user_kai_bg (the closed packet) and
        // dialog_new_user_get_money_bg (the amount view); the request callbacks switch visibility
        // between the two.
        return R.layout.dialog_activity_new_user_reward;
    }

    /**
     * Set once from the "type" extra in onInitView and never changed afterwards;
     * applyDialogTypeUi, the animation end callback, both success callbacks and onClick all branch
     * on it.
     */
    private String dialogType;

    private final String TAG = "NewUserRewardDialog";

    @Override
    protected void onInitView() {
        // Read before applyDialogTypeUi so that its switch sees the type; a type without a
        // matching case falls to the generic default title.
        dialogType = getIntent().getStringExtra("type");
        applyDialogTypeUi();
    }

    @Override
    protected void onInitData() {

    }

    /**
     * Each case rewrites the title text; "fxwz" also changes the bottom hint, and "fxst_suc" and
     * "fxwz_suc" relabel the amount view's title ahead of time. Only "xrhb" hides the close icon;
     * every other type, including the default, shows it.
     */
    private void applyDialogTypeUi() {
        switch (dialogType) {
            case "xrhb":
                TextView dialog_new_user_kai_title_type = findViewById(R.id.dialog_new_user_kai_title_type);
                dialog_new_user_kai_title_type.setText("获得一个新人红包");
                ImageView dialog_new_user_kai_close_img = findViewById(R.id.dialog_new_user_kai_close_img);
                dialog_new_user_kai_close_img.setVisibility(View.GONE);
                break;
            case "fxst":
                TextView dialog_new_user_kai_title_types = findViewById(R.id.dialog_new_user_kai_title_type);
                dialog_new_user_kai_title_types.setText("获得一个收徒红包");
                ImageView dialog_new_user_kai_close_imgs = findViewById(R.id.dialog_new_user_kai_close_img);
                dialog_new_user_kai_close_imgs.setVisibility(View.VISIBLE);
                break;
            case "fxst_suc":
                TextView dialog_new_user_kai_title_typess = findViewById(R.id.dialog_new_user_kai_title_type);
                dialog_new_user_kai_title_typess.setText("成功分享收徒");
                TextView dialog_new_user_get_money_title = findViewById(R.id.dialog_new_user_get_money_title);
                dialog_new_user_get_money_title.setText("收徒红包");
                ImageView dialog_new_user_kai_close_imgss = findViewById(R.id.dialog_new_user_kai_close_img);
                dialog_new_user_kai_close_imgss.setVisibility(View.VISIBLE);
                break;
            case "fxwz":
                TextView dialog_new_user_kai_title_typesss = findViewById(R.id.dialog_new_user_kai_title_type);
                dialog_new_user_kai_title_typesss.setText("获得一个文章分享红包");
                TextView dialog_new_user_kai_bottom = findViewById(R.id.dialog_new_user_kai_bottom);
                dialog_new_user_kai_bottom.setText("分享文章即可获得");
                ImageView dialog_new_user_kai_close_imgsss = findViewById(R.id.dialog_new_user_kai_close_img);
                dialog_new_user_kai_close_imgsss.setVisibility(View.VISIBLE);
                break;
            case "fxwz_suc":
                TextView dialog_new_user_kai_title_typessss = findViewById(R.id.dialog_new_user_kai_title_type);
                dialog_new_user_kai_title_typessss.setText("成功分享文章");
                TextView dialog_new_user_get_money_titles = findViewById(R.id.dialog_new_user_get_money_title);
                dialog_new_user_get_money_titles.setText("文章红包");
                ImageView dialog_new_user_kai_close_imgssss = findViewById(R.id.dialog_new_user_kai_close_img);
                dialog_new_user_kai_close_imgssss.setVisibility(View.VISIBLE);
                break;
            default:
                TextView dialog_new_user_kai_title_typessssss = findViewById(R.id.dialog_new_user_kai_title_type);
                dialog_new_user_kai_title_typessssss.setText("获得一个红包");
                ImageView dialog_new_user_kai_close_imgsssss = findViewById(R.id.dialog_new_user_kai_close_img);
                dialog_new_user_kai_close_imgsssss.setVisibility(View.VISIBLE);
                break;
        }

        // Listeners are attached for every type after the switch; for "xrhb" the close icon still
        // gets a listener, but as a GONE view it receives no taps.
        ImageView dialog_new_user_kai_img_ = findViewById(R.id.dialog_new_user_kai_img);
        dialog_new_user_kai_img_.setOnClickListener(this);

        Button dialog_new_user_look_money_btn = findViewById(R.id.dialog_new_user_look_money_btn);
        dialog_new_user_look_money_btn.setOnClickListener(this);

        ImageView dialog_new_user_get_money_close_img = findViewById(R.id.dialog_new_user_get_money_close_img);
        dialog_new_user_get_money_close_img.setOnClickListener(this);

        ImageView dialog_new_user_kai_close_img = findViewById(R.id.dialog_new_user_kai_close_img);
        dialog_new_user_kai_close_img.setOnClickListener(this);
    }

    /**
     * 开红包动画
     */
    private void playOpenAnimation() {
        mPrint(this, TAG, "开红包::动画::开始");
        // Pulse on the packet image: both axes scale 1 → 1.1 → 1 together over the 500 ms set
        // below, so the image ends at its original size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(findViewById(R.id.dialog_new_user_kai_img), "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(findViewById(R.id.dialog_new_user_kai_img), "scaleY", 1f, 1.1f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // The follow-up runs only after the pulse completes. Each tap starts a new
            // AnimatorSet, so each completed pulse triggers its own follow-up call.
            @Override
            public void onAnimationEnd(Animator animation) {
                // "fxst_suc" has an empty case, and a type with no case here matches nothing, so
                // for these the dialog stays on the closed view after the pulse.
                switch (dialogType) {
                    case "xrhb":
                        requestNewUserRedPacket();
                        break;
                    case "fxst":
                        openStoredUrl();
                        break;
                    case "fxst_suc":
                        break;
                    case "fxwz":
                        notifyArticleShare();
                        break;
                    case "fxwz_suc":
                        requestArticleRedPacket();
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    // 新人红包直接领取
    private void requestNewUserRedPacket() {
        GuideOpenRedPackageRequest openRequest = new GuideOpenRedPackageRequest("xrhb", AccountPrefs.instance.getOpenId());
        BaseRequest<GuideOpenRedPackageRequest> baseRequest = new BaseRequest<>(openRequest);
        String json = new Gson().toJson(baseRequest);

        // This string is only written to the log; the request itself carries these values as POST
        // body parameters built below.
        mPrint(this, TAG, "开新手红包url = " + AppUrl.APP_URL + "?optttype=OPEN_RED_PACKET&jdata=" + json);

        RequestParams prams = new RequestParams(AppUrl.APP_URL);
        prams.setHeader(AppConfig.INSTANCE.getHeaderKey(), AppConfig.INSTANCE.getHeaderValue());
        prams.addBodyParameter("opttype", AppConfig.INSTANCE.getOpenRedPacketOptType());
        prams.addBodyParameter("jdata", json);
        x.http().post(prams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mPrint(NewUserRewardDialog.this, TAG, "开红包返回 result = " + result);
                // Gson returns null for an empty result string; the check below then ends the
                // callback with no UI change.
                final GuideNewUserResponse response = new Gson().fromJson(result, GuideNewUserResponse.class);
                if (response == null) {
                    return;
                }
                // The UI changes only when ret is "ok" and datas is present; any other reply
                // leaves the closed packet showing, with nothing logged beyond the raw result
                // above.
                if ("ok".equals(response.getRet())) {
                    if (response.getDatas() != null) {
                        // Swaps frames: the closed packet is hidden first, then the amount view is
                        // made visible so the scale animation below runs on a shown view.
                        FrameLayout dialog_new_user_kai_bg = findViewById(R.id.dialog_new_user_kai_bg);
                        dialog_new_user_kai_bg.setVisibility(View.GONE);
                        FrameLayout dialog_new_user_get_money_bg = findViewById(R.id.dialog_new_user_get_money_bg);
                        dialog_new_user_get_money_bg.setVisibility(View.VISIBLE);
                        // Each listed type gives the button the same label; a type not listed
                        // keeps whatever text the layout gives it.
                        switch (dialogType) {
                            case "xrhb":
                                Button dialog_new_user_look_money_btn = findViewById(R.id.dialog_new_user_look_money_btn);
                                dialog_new_user_look_money_btn.setText("查看余额");
                                break;
                            case "fxst":
                                Button dialog_new_user_look_money_btns = findViewById(R.id.dialog_new_user_look_money_btn);
                                dialog_new_user_look_money_btns.setText("查看余额");
                                break;
                            case "fxst_suc":
                                Button dialog_new_user_look_money_btnss = findViewById(R.id.dialog_new_user_look_money_btn);
                                dialog_new_user_look_money_btnss.setText("查看余额");
                                break;
                            case "fxwz":
                                Button dialog_new_user_look_money_btnsss = findViewById(R.id.dialog_new_user_look_money_btn);
                                dialog_new_user_look_money_btnsss.setText("查看余额");
                                break;
                            case "fxwz_suc":
                                Button dialog_new_user_look_money_btnssss = findViewById(R.id.dialog_new_user_look_money_btn);
                                dialog_new_user_look_money_btnssss.setText("查看余额");
                                break;
                        }

                        TextView dialog_new_user_get_money_text = findViewById(R.id.dialog_new_user_get_money_text);
                        // The amount is plain string concatenation; for example, a profit value of
                        // 1.88 is shown as "¥1.88".
                        dialog_new_user_get_money_text.setText("¥" + response.getDatas().getProfit());

                        // Reveal animation: the amount frame scales from 70% to full size on both
                        // axes over 800 ms, and BounceInterpolator makes it bounce as it reaches
                        // full size.
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(findViewById(R.id.dialog_new_user_get_money_bg), "scaleX", 0.7f, 1f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(findViewById(R.id.dialog_new_user_get_money_bg), "scaleY", 0.7f, 1f);

                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(scaleX, scaleY);
                        animatorSet.setDuration(800);
                        animatorSet.setInterpolator(new BounceInterpolator());
                        animatorSet.start();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Failures are only logged; the closed packet stays visible and the image can be
                // tapped again to retry.
                mPrint(NewUserRewardDialog.this, TAG, "开红包返回失败 ex = " + (ex == null ? null : ex.getMessage()));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 打开url
     */
    private void openStoredUrl() {
        // Reads the URL from shared preferences under the key given by AppConfig, with "" as the
        // default when nothing was stored.
        String stUrl = SharedPrefsUtil.getString(MyApplication.Companion.getMappContext(), AppConfig.INSTANCE.getStUrlKey(), "");
        // No stored URL means nothing to open, so the dialog simply closes.
        if (stUrl.equals("")) {
            finish();
        } else {
            // The URL and this activity are handed to ActivityNavigator.
            ActivityNavigator.instance.openDoWebViewAndFinish(this, stUrl);
        }
    }

    // 文章分享：通知去分享后关闭
    private void notifyArticleShare() {
        // Posts on the default EventBus so that subscribers elsewhere can start the article share;
        // no request is sent for this type, and the dialog closes right after.
        EventBus.getDefault().post(new ShareGuideEvent("fxwz"));
        finish();
    }

    // 文章分享参与
    private void requestArticleRedPacket() {
        // Same request as requestNewUserRedPacket but tagged "fxwz"; the only extra step on
        // success is the setMGuideArtInfo(1) call before the amount view is shown.
        GuideOpenRedPackageRequest openRequest = new GuideOpenRedPackageRequest("fxwz", AccountPrefs.instance.getOpenId());
        BaseRequest<GuideOpenRedPackageRequest> baseRequest = new BaseRequest<>(openRequest);
        String json = new Gson().toJson(baseRequest);

        mPrint(this, TAG, "开分享文章红包url = " + AppUrl.APP_URL + "?optttype=OPEN_RED_PACKET&jdata=" + json);

        RequestParams prams = new RequestParams(AppUrl.APP_URL);
        prams.setHeader(AppConfig.INSTANCE.getHeaderKey(), AppConfig.INSTANCE.getHeaderValue());
        prams.addBodyParameter("opttype", AppConfig.INSTANCE.getOpenRedPacketOptType());
        prams.addBodyParameter("jdata", json);
        x.http().post(prams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mPrint(NewUserRewardDialog.this, TAG, "开红包返回 result = " + result);
                final GuideNewUserResponse response = new Gson().fromJson(result, GuideNewUserResponse.class);
                if (response == null) {
                    return;
                }
                if ("ok".equals(response.getRet())) {
                    if (response.getDatas() != null) {
                        // 成功领取奖励 隐藏已分享UI提示
                        MyApplication.Companion.setMGuideArtInfo(1);
                        // 显示金额ui
                        FrameLayout dialog_new_user_kai_bg = findViewById(R.id.dialog_new_user_kai_bg);
                        // Same frame swap as in requestNewUserRedPacket: closed view off, amount
                        // view on.
                        dialog_new_user_kai_bg.setVisibility(View.GONE);
                        FrameLayout dialog_new_user_get_money_bg = findViewById(R.id.dialog_new_user_get_money_bg);
                        dialog_new_user_get_money_bg.setVisibility(View.VISIBLE);
                        // As in the other success callback, every listed type sets the same label
                        // on the balance button.
                        switch (dialogType) {
                            case "xrhb":
                                Button dialog_new_user_look_money_btn = findViewById(R.id.dialog_new_user_look_money_btn);
                                dialog_new_user_look_money_btn.setText("查看余额");
                                break;
                            case "fxst":
                                Button dialog_new_user_look_money_btns = findViewById(R.id.dialog_new_user_look_money_btn);
                                dialog_new_user_look_money_btns.setText("查看余额");
                                break;
                            case "fxst_suc":
                                Button dialog_new_user_look_money_btnss = findViewById(R.id.dialog_new_user_look_money_btn);
                                dialog_new_user_look_money_btnss.setText("查看余额");
                                break;
                            case "fxwz":
                                Button dialog_new_user_look_money_btnsss = findViewById(R.id.dialog_new_user_look_money_btn);
                                dialog_new_user_look_money_btnsss.setText("查看余额");
                                break;
                            case "fxwz_suc":
                                Button dialog_new_user_look_money_btnssss = findViewById(R.id.dialog_new_user_look_money_btn);
                                dialog_new_user_look_money_btnssss.setText("查看余额");
                                break;
                        }

                        TextView dialog_new_user_get_money_text = findViewById(R.id.dialog_new_user_get_money_text);
                        // Shows the profit with a "¥" prefix, exactly as requestNewUserRedPacket
                        // does.
                        dialog_new_user_get_money_text.setText("¥" + response.getDatas().getProfit());

                        // Same 800 ms bounce-in from 70% scale as the new-user reveal.
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(findViewById(R.id.dialog_new_user_get_money_bg), "scaleX", 0.7f, 1f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(findViewById(R.id.dialog_new_user_get_money_bg), "scaleY", 0.7f, 1f);

                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(scaleX, scaleY);
                        animatorSet.setDuration(800);
                        animatorSet.setInterpolator(new BounceInterpolator());
                        animatorSet.start();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Error handling matches the new-user request: log only, UI unchanged.
                mPrint(NewUserRewardDialog.this, TAG, "开红包返回失败 ex = " + (ex == null ? null : ex.getMessage()));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public boolean isSupportSwipeBack() {
        // Returns false to the BaseActivity swipe-back hook for this dialog activity.
        return false;
    }

    @Override
    public void onClick(View v) {
        // A null view maps to -1, which matches none of the ids below, so the click is ignored.
        int vid = v == null ? -1 : v.getId();
        // The packet image only starts the pulse; the network call or navigation happens when the
        // pulse ends.
        if (vid == R.id.dialog_new_user_kai_img) {
            playOpenAnimation();
        } else if (vid == R.id.dialog_new_user_get_money_close_img) {
            // The close icon on the amount view and the one on the closed view both just finish
            // the activity.
            finish();
        } else if (vid == R.id.dialog_new_user_look_money_btn) {
            // Every type except "fxwz" opens the main screen with "3" and false; "fxwz" has an
            // empty case and unlisted types match nothing, so for these the button does nothing.
            switch (dialogType) {
                case "xrhb":
                    ActivityNavigator.instance.openMainWithButton(this, "3", false);
                    break;
                case "fxst":
                    ActivityNavigator.instance.openMainWithButton(this, "3", false);
                    break;
                case "fxst_suc":
                    ActivityNavigator.instance.openMainWithButton(this, "3", false);
                    break;
                case "fxwz":

                    break;
                case "fxwz_suc":
                    ActivityNavigator.instance.openMainWithButton(this, "3", false);
                    break;
            }
        } else if (vid == R.id.dialog_new_user_kai_close_img) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, and the log line only records that teardown happened.
        super.onDestroy();
        mPrint(this, TAG, "开红包页面::onDestroy");
    }

    @Override
    public void finish() {
        // Every close path in this class (both close icons, an empty stored URL, the "fxwz"
        // follow-up) goes through here, so each one is logged after super.finish.
        super.finish();
        mPrint(this, TAG, "开红包页面::finish");
    }
}
