package com.galvitro.zxread.activity.bind;

import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvitro.zxread.R;
import com.galvitro.zxread.base.BaseActivity;
import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.bean.LoginCloseEvent;
import com.galvitro.zxread.net.client.ApiHttpClient;
import com.galvitro.zxread.net.client.ApiResponse;
import com.galvitro.zxread.net.client.NetworkScheduler;
import com.galvitro.zxread.net.request.LoginMBRequest;
import com.galvitro.zxread.net.response.LoginMBResponse;
import com.galvitro.zxread.utils.ActivityNavigator;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.CipherUtils;
import com.galvitro.zxread.utils.DeviceUtils;
import com.galvitro.zxread.utils.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录后绑定手机号(以后也可以用手机号登录), 绑定后进入首页
 */
public final class BindPhoneActivity extends BaseActivity {

    /**
     * Reuses the mobile login layout; the title and button text are replaced below in onInitView.
     */
    @Override
    protected int onInflaterLayout() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void onInitView() {
        ImageView backView = (ImageView) findViewById(R.id.tool_bar_normal_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tool_bar_normal_text)).setText("绑定手机号");
        TextView bindBtn = (TextView) findViewById(R.id.mb_login_btn);
        bindBtn.setText("绑定");
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = ((TextInputEditText) findViewById(R.id.mb_login_input_uname)).getText().toString();
                String password = ((TextInputEditText) findViewById(R.id.mb_login_input_pwd)).getText().toString();
                // Only the length is checked, so any 11-character input passes. An empty password
                // is refused before any request is sent.
                if (mobile.length() != 11 || password.equals("")) {
                    DeviceUtils.showToast("手机号密码输入不正确");
                } else {
                    bindMobile(mobile, password);
                }
            }
        });
    }

    /**
     * The password is encrypted with PASSWORD_KEY before serialising. The mobile number is sent as
     * typed.
     */
    private void bindMobile(String mobile, String password) {
        String pwdEncode = CipherUtils.getEncoder(CipherUtils.PASSWORD_KEY).encode(password);
        String json = new Gson().toJson(new BaseRequest(new LoginMBRequest(mobile, pwdEncode)));
        ApiHttpClient.getInstance().getApiService()
                .bindMobile(AppConfig.instance.getBindMobilePath(), json)
                .compose(NetworkScheduler.compose())
                .subscribe(new ApiResponse<LoginMBResponse>() {
                    @Override
                    public void onReqSuccess(LoginMBResponse result) {
                        // Only ret "ok" counts as bound. Any other value shows the server message
                        // and the page stays open.
                        if ("ok".equals(result.getRet())) {
                            // Order: store 0 under the bind key (bound), post LoginCloseEvent,
                            // then open the main page.
                            SharedPrefsUtil.putInt(MyApplication.Companion.getMappContext(), AppConfig.keys.getGotoBindMobileKey(), 0);
                            EventBus.getDefault().post(new LoginCloseEvent());
                            ActivityNavigator.instance.openMain(BindPhoneActivity.this);
                        } else {
                            DeviceUtils.showToast("绑定失败:" + result.getReturn_msg());
                        }
                    }

                    // Nothing is stored on failure, so pressing the button again retries from
                    // scratch.
                    @Override
                    public void onReqFailed(String errorMsg) {
                        DeviceUtils.showToast("绑定失败:" + errorMsg);
                    }

                    @Override
                    public void onReqComplete() {
                    }
                });
    }

    @Override
    protected void onInitData() {
    }
}
