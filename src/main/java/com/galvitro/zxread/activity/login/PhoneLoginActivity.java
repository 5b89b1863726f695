/*
 * Provides the phone-number login screen: it checks the typed number and password, sends an
 * encoded login request, and on success stores the returned ids and opens the main screen. The
 * button handler validates input and calls doLogin, which serializes a LoginMBRequest inside a
 * BaseRequest to JSON and sends it through ApiHttpClient. handleLoginResult then interprets the
 * response. On success it posts a LoginCloseEvent so that LoginActivity finishes itself. finish()
 * is overridden so that ActivityUtils.beforeFinish runs before closing, including from the toolbar
 * back arrow.
 */
package com.galvitro.zxread.activity.login;

import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvitro.zxread.R;
import com.galvitro.zxread.bean.LoginCloseEvent;
import com.galvitro.zxread.base.BaseActivity;
import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.net.client.ApiHttpClient;
import com.galvitro.zxread.net.client.ApiResponse;
import com.galvitro.zxread.net.client.NetworkScheduler;
import com.galvitro.zxread.net.request.LoginMBRequest;
import com.galvitro.zxread.net.response.LoginMBResponse;
import com.galvitro.zxread.utils.ActivityNavigator;
import com.galvitro.zxread.utils.ActivityUtils;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.CipherUtils;
import com.galvitro.zxread.utils.DeviceUtils;
import com.galvitro.zxread.utils.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

public final class PhoneLoginActivity extends BaseActivity {
    @Override
    public boolean isSupportSwipeBack() {
        // Unlike LoginActivity, this screen allows swipe-back.
        return true;
    }

    @Override
    protected int onInflaterLayout() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void onInitView() {
        initStatsBar(android.R.color.transparent);
        Toolbar tb = (Toolbar) findViewById(R.id.tool_bar_layout);
        if (tb != null){
            tb.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        // Both lookups return the same toolbar back view: the first shows it, and the second
        // attaches the close handler.
        ImageView backView = (ImageView)findViewById(R.id.tool_bar_normal_back);
        if (backView != null){
            backView.setVisibility(View.VISIBLE);
        }
        ImageView backClickView = (ImageView)findViewById(R.id.tool_bar_normal_back);
        if (backClickView != null){
            backClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        TextView textView = (TextView)findViewById(R.id.tool_bar_normal_text);
        textView.setText("手机号登录");
        Button mobileLoginBtn = (Button)findViewById(R.id.mb_login_btn);
        mobileLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextInputEditText unameInput = (TextInputEditText)findViewById(R.id.mb_login_input_uname);
                String userName = unameInput.getText().toString();
                TextInputEditText pwdInput = (TextInputEditText)findViewById(R.id.mb_login_input_pwd);
                String password = pwdInput.getText().toString();
                // Only the length is checked: the number must be exactly 11 characters and the
                // password non-empty, so a 10-digit entry or a blank password shows the error
                // toast and sends nothing.
                if (userName.length() != 11 || password.equals("")){
                    DeviceUtils.showToast("用户名密码输入不正确");
                }else {
                    doLogin(userName, password);
                }
            }
        });
    }

    private void doLogin(String userName, String password){
        // The password is encoded with the encoder for CipherUtils.PASSWORD_KEY, and only the
        // encoded form is put into LoginMBRequest.
        String pwdEncode = CipherUtils.getEncoder(CipherUtils.PASSWORD_KEY).encode(password);
        LoginMBRequest loginRequest = new LoginMBRequest(userName, pwdEncode);
        // The login fields are wrapped in BaseRequest and serialized with Gson, and this JSON
        // string is passed to loginByMB together with the path from AppConfig.
        BaseRequest baseRequest = new BaseRequest(loginRequest);
        Gson gson = new Gson();
        String strJson = gson.toJson(baseRequest);
        ApiHttpClient
                .getInstance()
                .getApiService()
                .loginByMB(AppConfig.keys.getLoginMbPath(), strJson)
                .compose(NetworkScheduler.compose())
                .subscribe(new ApiResponse<LoginMBResponse>() {
                    @Override
                    public void onReqSuccess(LoginMBResponse result) {
                        handleLoginResult(result);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A request failure only shows a toast, and the screen stays open for
                        // another try.
                        DeviceUtils.showToast("手机号登陆失败:msg:" + errorMsg);
                    }

                    @Override
                    public void onReqComplete() {

                    }
                });
    }
    private void handleLoginResult(LoginMBResponse result) {
        // Any ret value other than exactly "ok", including null, is treated as a failed login, and
        // its return_msg is shown.
        if ("ok".equals(result.getRet())){
            if (result.getDatas() != null){
                // As in LoginActivity, a null field is saved as the string "null".
                String openId = "" + result.getDatas().getOpenid();
                String userCode = "" + result.getDatas().getUsercode();
                String umengShareId = "" + result.getDatas().getUmengShareId();
                //保存
                SharedPrefsUtil.putString(MyApplication.Companion.getMappContext(), AppConfig.keys.getOpenIdKey(), openId);
                SharedPrefsUtil.putString(MyApplication.Companion.getMappContext(), AppConfig.keys.getUserCodeKey(), userCode);
                SharedPrefsUtil.putString(MyApplication.Companion.getMappContext(), AppConfig.keys.getUmengShareIdKey(), umengShareId);
                // The bind flag is written as 0, whereas the WeChat path stores the server's
                // value.
                SharedPrefsUtil.putInt(MyApplication.Companion.getMappContext(), AppConfig.keys.getGotoBindMobileKey(), 0);
                //登陆完成发消息通知登陆界面关闭
                EventBus.getDefault().post(new LoginCloseEvent());
                ActivityNavigator.instance.openMain(PhoneLoginActivity.this);
            }else {
                DeviceUtils.showToast("获取用户数据异常..msg:" + result.getReturn_msg());
            }
        }else { //登陆失败
            DeviceUtils.showToast("登陆失败msg:" + result.getReturn_msg());
        }
    }

    @Override
    protected void onInitData() {

    }

    @Override
    public void finish() {
        // Runs ActivityUtils.beforeFinish on this activity ahead of the framework finish for each
        // finish call made on this screen, such as the back arrow's.
        ActivityUtils.beforeFinish(PhoneLoginActivity.this);
        super.finish();
    }
}
