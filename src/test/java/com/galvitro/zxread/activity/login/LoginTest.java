package com.galvitro.zxread.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galvitro.zxread.R;
import com.galvitro.zxread.activity.dialog.UserAgreementDialog;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.utils.AccountPrefs;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import zxread.device.Device;

/** The login screen and the phone login's refusals (a phone login that succeeds is in AppStartTest). */
@RunWith(Device.Phone.class)
public class LoginTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own Device.
     */
    private final Device phone = new Device();

    @Before
    public void notTheFirstStart() {
        // Marks the first start as done before any launch.
        SharedPrefsUtil.putInt(MyApplication.mappContext, AppConfig.keys.getFirstInstallKey(), 1);
    }

    @Test
    public void phoneLoginNeedsTheAgreementElevenDigitsAPasswordAndTheServersYes() throws Exception {
        phone.step("launch");
        // Without the agreement ticked the tap stays on LoginActivity and only toasts.
        assertTrue(phone.step("tap:login_sj_btn") instanceof LoginActivity);
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());

        phone.step("tap:login_check_user_agreement");
        Activity page = phone.step("tap:login_sj_btn");
        assertTrue(page instanceof PhoneLoginActivity);
        // checked on the phone: no call to the server
        login(page, "1380000000", "123456").performClick();
        assertEquals("用户名密码输入不正确", ShadowToast.getTextOfLatestToast());
        // Cleared so the next check needs a fresh toast.
        ShadowToast.reset();
        login(page, "13800000000", "").performClick();
        assertEquals("用户名密码输入不正确", ShadowToast.getTextOfLatestToast());
        // A well-formed number with the wrong password reaches the server, which refuses it.
        login(page, "13800000000", "654321");
        assertTrue(phone.step("tap:mb_login_btn") instanceof PhoneLoginActivity);
        assertEquals("登陆失败msg:密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login stores no openId.
        assertEquals("", AccountPrefs.instance.getOpenId());
        assertFalse(phone.events().contains("opens MainActivity"));
    }

    /**
     * Fills both fields but does not click; each caller either clicks or taps the returned button.
     */
    private static View login(Activity page, String mobile, String password) {
        ((EditText) page.findViewById(R.id.mb_login_input_uname)).setText(mobile);
        ((EditText) page.findViewById(R.id.mb_login_input_pwd)).setText(password);
        return page.findViewById(R.id.mb_login_btn);
    }

    @Test
    public void theAgreementsBoxComesBackToTheLoginScreensBox() throws Exception {
        Activity login = phone.step("launch");
        CheckBox box = login.findViewById(R.id.login_check_user_agreement);

        Activity agreement = phone.step("tap:login_user_agreement");
        assertTrue(agreement instanceof UserAgreementDialog);
        WebView page = agreement.findViewById(R.id.dialog_user_agreement_web);
        assertEquals("http://app.service.example/zxyd/weixin20/member/xieyi.html", shadowOf(page).getLastLoadedUrl());
        // The tick given in the dialog comes back to the login box when the dialog is left with
        // back.
        phone.step("tap:dialog_check_user_agreement");
        assertTrue(phone.step("back") instanceof LoginActivity);
        assertTrue(box.isChecked());

        phone.step("tap:login_user_agreement");
        // Leaving through the toolbar without ticking brings back an unticked box, even though it
        // was ticked before.
        phone.step("tap:tool_bar_normal_back");
        assertFalse(box.isChecked());
    }
}
