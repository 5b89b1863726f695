package com.galvitro.zxread.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.galvitro.zxread.R;
import com.galvitro.zxread.activity.bind.BindPhoneActivity;
import com.galvitro.zxread.activity.login.LoginActivity;
import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.net.client.ApiHttpClient;
import com.galvitro.zxread.net.client.ApiService;
import com.galvitro.zxread.net.request.LoginMBRequest;
import com.galvitro.zxread.utils.AccountPrefs;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.CipherUtils;
import com.galvitro.zxread.utils.SharedPrefsUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import zxread.device.Device;

/** WeChat login: the login screen's button, WeChat's answer at WXEntryActivity, and binding a phone after it. */
@RunWith(Device.Phone.class)
public class WeChatLoginTest {
    private final Device phone = new Device();

    /**
     * Gives "137" and then eight digits from System.nanoTime() mod 100000000, so a new 11-digit
     * number each call. For example, 123456789012 gives "13756789012".
     */
    private static String newMobile() {
        return String.format("137%08d", System.nanoTime() % 100000000L);
    }

    @Test
    public void aNewWeChatUserBindsAPhoneAndGoesOnToMain() throws Exception {
        phone.step("launch");
        phone.step("tap:login_check_user_agreement");
        phone.step("tap:login_wx_btn");
        // Nothing in this test installs WeChat, so the button only shows this toast. The login
        // goes on through the wechat step, which plays WeChat's answer.
        assertEquals("没有找到微信", ShadowToast.getTextOfLatestToast());

        // The code comes from the clock, so it is new on each run.
        Activity bind = phone.step("wechat:wx" + System.nanoTime());
        assertTrue(bind instanceof BindPhoneActivity);
        assertTrue(AccountPrefs.instance.getOpenId().startsWith("zx"));
        assertEquals(1, AccountPrefs.instance.getUserType());

        // a number that belongs to another account is refused and the page stays
        bindPhone(bind, "13800000000");
        assertTrue(phone.step("tap:mb_login_btn") instanceof BindPhoneActivity);
        assertEquals("绑定失败:该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());

        bindPhone(bind, newMobile());
        phone.step("tap:mb_login_btn");
        // Events pile up from the test's first step and are never cleared, so this checks which
        // pages opened and closed, not their order.
        assertTrue(phone.events().containsAll(List.of("opens MainActivity", "closes BindPhoneActivity", "closes LoginActivity")));
        assertEquals(0, AccountPrefs.instance.getUserType());
    }

    private static void bindPhone(Activity bind, String mobile) {
        ((EditText) bind.findViewById(R.id.mb_login_input_uname)).setText(mobile);
        ((EditText) bind.findViewById(R.id.mb_login_input_pwd)).setText("123456");
    }

    @Test
    public void aWeChatUserWithABoundPhoneGoesStraightToMain() throws Exception {
        String code = "wx" + System.nanoTime();
        ApiService server = ApiHttpClient.getInstance().getApiService();
        Gson gson = new Gson();
        String openId = server.loginByWX(AppConfig.instance.getLoginWxPath(), gson.toJson(new BaseRequest<>(java.util.Map.of("wxcode", code))))
                .blockingFirst().getDatas().getOpenid();
        // This puts the openid under the app's key, as a WeChat login would, before bindMobile is
        // sent.
        SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.keys.getOpenIdKey(), openId);
        String pwd = CipherUtils.getEncoder(CipherUtils.PASSWORD_KEY).encode("123456");
        server.bindMobile(AppConfig.instance.getBindMobilePath(), gson.toJson(new BaseRequest<>(new LoginMBRequest(newMobile(), pwd)))).blockingFirst();
        // Clearing everything makes the app start logged out, so launch must land on
        // LoginActivity.
        SharedPrefsUtil.clearAll(MyApplication.mappContext);

        assertTrue(phone.step("launch") instanceof LoginActivity);
        // The server already ties this code to the openid bound above, so no bind page may open.
        phone.step("wechat:" + code);
        assertTrue(phone.events().containsAll(List.of("opens MainActivity", "closes LoginActivity")));
        assertFalse(phone.events().contains("opens BindPhoneActivity"));
        assertEquals(openId, AccountPrefs.instance.getOpenId());
        assertEquals(0, AccountPrefs.instance.getUserType());
    }

    @Test
    public void aRefusedAuthorisationLogsNobodyIn() {
        // The activity is built outside Device, so onResp is called by hand and no events are
        // recorded.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        entry.onResp(refused);
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertEquals("", AccountPrefs.instance.getOpenId());
    }
}
