/*
 * Shows the login screen, offering WeChat authorization and, except on the very first launch,
 * phone-number login, with both gated by a user-agreement checkbox. onInitView sets visibility
 * from a stored first-install flag, registers with the default EventBus and wires the buttons.
 * onInitData wires the agreement link, whose result (request code 1024) comes back through
 * onActivityResult to tick or clear the checkbox. A LoginDataHolder event is saved to shared
 * preferences and decides between the bind-phone and main screens. A LoginCloseEvent, posted by
 * PhoneLoginActivity after a successful phone login, finishes this screen, and the subscription is
 * removed in onDestroy.
 */
package com.galvitro.zxread.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvitro.zxread.R;
import com.galvitro.zxread.bean.LoginCloseEvent;
import com.galvitro.zxread.bean.LoginDataHolder;
import com.galvitro.zxread.base.BaseActivity;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.utils.ActivityNavigator;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.DeviceUtils;
import com.galvitro.zxread.utils.SharedPrefsUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.utils.WechatSp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class LoginActivity extends BaseActivity {

    /**
     * Log tag passed to mPrint and Log.i throughout the class.
     */
    private final String TAG = "LoginActivity";

    @Override
    public boolean isSupportSwipeBack() {
        // Swipe-back is turned off for this screen, whereas PhoneLoginActivity returns true.
        return false;
    }

    @Override
    protected int onInflaterLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onInitView() {
        initStatsBar(android.R.color.transparent);
        // A missing key reads as 0, so a fresh install takes the first branch; once it writes 1,
        // every later launch takes the else branch and shows phone login.
        int isFirstInstall = SharedPrefsUtil.getInt(MyApplication.Companion.getMappContext(), AppConfig.keys.getFirstInstallKey(), 0);
        mPrint(this, TAG, "isFirstInstall = " + isFirstInstall);
        if (isFirstInstall == 0){
            SharedPrefsUtil.putInt(MyApplication.Companion.getMappContext(), AppConfig.keys.getFirstInstallKey(), 1);
            // Reads the flag back only to log the value that was just stored.
            int isFirstInstallTemp = SharedPrefsUtil.getInt(MyApplication.Companion.getMappContext(), AppConfig.keys.getFirstInstallKey(), 0);
            mPrint(this, TAG, "isFirstInstallTemp = " + isFirstInstallTemp);
            //隐藏 手机号登录
            TextView phoneBtnView = (TextView)findViewById(R.id.login_sj_btn);
            // The null checks keep this from crashing if the layout lacks either phone-login view.
            if (phoneBtnView != null){
                phoneBtnView.setVisibility(View.INVISIBLE);
            }
            TextView phoneView2 = (TextView)findViewById(R.id.login_sj_second);
            if (phoneView2 != null){
                phoneView2.setVisibility(View.INVISIBLE);
            }
        }else {
            //显示手机号登录
            TextView phoneBtnView = (TextView)findViewById(R.id.login_sj_btn);
            if (phoneBtnView != null){
                phoneBtnView.setVisibility(View.VISIBLE);
            }
            TextView phoneView2 = (TextView)findViewById(R.id.login_sj_second);
            if (phoneView2 != null){
                phoneView2.setVisibility(View.VISIBLE);
            }
        }
        // The isRegistered guard keeps a repeated onInitView from registering twice, which
        // EventBus rejects with an exception; any exception here is ignored.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
        }
        //login
        LinearLayout mWeiXinBtn = (LinearLayout)findViewById(R.id.login_wx_btn);
        mWeiXinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkView = (CheckBox)findViewById(R.id.login_check_user_agreement);
                // The WeChat path requires the agreement box to be ticked; otherwise only the
                // reminder toast is shown.
                if (checkView.isChecked()){
                    // Stores the app id and package name under fixed keys through WechatSp before
                    // the auth request is built.
                    WechatSp.with(LoginActivity.this).putString("fz_wechat_share_appid_key", "YOUR_WECHAT_APP_ID");
                    WechatSp.with(LoginActivity.this).putString("fz_wechat_share_pkg_key", "com.galvitro.zxread");
                    // Scope snsapi_userinfo asks WeChat for user profile access, and the state
                    // string travels with the request.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "carjob_wx_login";
                    // The request goes through the application's shared WeChat API object only if
                    // the WeChat package is found on the device; otherwise a toast says it is
                    // missing.
                    if (DeviceUtils.isPackageInstalled(AppConfig.keys.getWechatPackage())) {
                        DeviceUtils.showToast("正在启动微信");
                        MyApplication.Companion.getMWXApi().sendReq(req);
                    } else {
                        DeviceUtils.showToast("没有找到微信");
                    }
                }else{
                    showAgreementToast();
                }
            }
        });
        //mobile login
        TextView mMobileBtn = (TextView)findViewById(R.id.login_sj_btn);
        mMobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkView = (CheckBox)findViewById(R.id.login_check_user_agreement);
                // Phone login is gated by the same agreement box as the WeChat button.
                if (checkView.isChecked()){
                    ActivityNavigator.instance.openPhoneLogin(LoginActivity.this);
                }else {
                    showAgreementToast();
                }
            }
        });
    }

    private void showAgreementToast() {
        Toast.makeText(this, "请先阅读并同意用户协议", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onInitData() {
        TextView textView = (TextView)findViewById(R.id.login_user_agreement);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1024 must match the check in onActivityResult, or the agreement
                // result is ignored.
                ActivityNavigator.instance.openUserAgreementForResult(LoginActivity.this, 1024);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1024 && resultCode == RESULT_OK){
            if (data != null){
                // A missing extra defaults to -1, and only 1 ticks the box, so 0 or -1 both clear
                // it, even if it was ticked before.
                int check = data.getIntExtra("check", -1);
                CheckBox checkBox = (CheckBox) findViewById(R.id.login_check_user_agreement);
                checkBox.setChecked((check == 1));
                mPrint(this, TAG, "同意了吗？: " + (check == 1) + " , check = " + check);
            }
        }
    }

    @Subscribe
    public void onLoginWXReturn(LoginDataHolder holder){
        mPrint(this, TAG, "微信授权成功 回调::收到了消息");
        if (holder != null){
            // Concatenating with an empty string turns a null field into the text "null" rather
            // than storing null.
            String openId = "" + holder.getmDatas().getOpenid();
            String userCode = "" + holder.getmDatas().getUsercode();
            String umengShareId = "" + holder.getmDatas().getUmengShareId();
            int mGotoBindMobile = holder.getmDatas().getGotoBindMobile();
            //保存
            SharedPrefsUtil.putString(MyApplication.Companion.getMappContext(), AppConfig.keys.getOpenIdKey(), openId);
            SharedPrefsUtil.putString(MyApplication.Companion.getMappContext(), AppConfig.keys.getUserCodeKey(), userCode);
            SharedPrefsUtil.putString(MyApplication.Companion.getMappContext(), AppConfig.keys.getUmengShareIdKey(), umengShareId);
            // The bind flag is saved along with the ids; 1 routes to the bind-phone screen, and
            // any other value routes to the main screen.
            SharedPrefsUtil.putInt(MyApplication.Companion.getMappContext(), AppConfig.keys.getGotoBindMobileKey(), mGotoBindMobile);
            Log.i(TAG, "gotoBindPhone = " + mGotoBindMobile);
            if (mGotoBindMobile == 1){
                mPrint(this, TAG, "微信授权成功 绑定手机啊");
                //跳到绑定手机页面
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityNavigator.instance.openBindPhone(LoginActivity.this);
                    }
                }, 100);
            }else {
                //跳首页
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityNavigator.instance.openMain(LoginActivity.this);
                    }
                }, 100);
            }
        }
    }

    @Subscribe
    public void onLoginClose(LoginCloseEvent message) {
        // PhoneLoginActivity posts this after a successful phone login, so the login screen closes
        // once the main screen opens.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Unregistering here stops the destroyed activity from receiving further login events;
        // errors are ignored, as when registering.
        try {
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e){

        }
    }
}
