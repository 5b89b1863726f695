package com.galvitro.zxread.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.galvitro.zxread.R;
import com.galvitro.zxread.Screens;
import com.galvitro.zxread.TestApps;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.activity.login.LoginActivity;
import com.galvitro.zxread.net.response.ScreenAdResponse;
import com.galvitro.zxread.utils.AccountPrefs;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.SharedPrefsUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

import zxread.device.Device;

@RunWith(Device.Phone.class)
public class AppStartTest {

    /** Also the phone-login job: entry hidden on the first launch, the account stored, login closed, Main opened. */
    @Test
    public void freshStartGoesToLoginAndAfterAPhoneLoginTheNextStartGoesToMain() throws Exception {
        // the Application got through its whole set-up: the device-id service is the last step of it
        assertNotNull(MyApplication.Companion.getMWXApi());
        assertTrue(MyApplication.mappContext.getSharedPreferences("shuzilm", 0).contains("query_id"));

        Device phone = new Device();
        Activity login = phone.step("launch");
        assertTrue(login instanceof LoginActivity);
        // The event text is matched whole, so any change to the set or the order of permissions
        // asked for at first launch fails this check.
        assertTrue(phone.events().contains("allows WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE, ACCESS_WIFI_STATE, ACCESS_FINE_LOCATION"));
        // the server's splash ad (third-party group) was read before routing on
        assertTrue(ShadowLog.getLogsForTag("WelcomeActivityJ").stream().anyMatch(l -> l.msg.equals("百度，头条，搜狗,gdt")));
        assertEquals(View.INVISIBLE, login.findViewById(R.id.login_sj_btn).getVisibility());

        // The phone-login button is invisible after the first launch, as asserted above, so the
        // app is launched again before it is tapped.
        phone.step("launch");
        // The user agreement is ticked before the phone-login entry is used.
        phone.step("tap:login_check_user_agreement");
        phone.step("tap:login_sj_btn");
        phone.step("type:mb_login_input_uname=13800000000");
        phone.step("type:mb_login_input_pwd=123456");
        phone.step("tap:mb_login_btn");
        // A login with the seeded number stores the server's openId and user code, a non-empty
        // share id and user type 0.
        assertEquals("zx0000000000000000000000000000seed", AccountPrefs.instance.getOpenId());
        assertEquals("100001", AccountPrefs.instance.getUserCode());
        assertFalse(SharedPrefsUtil.getString(MyApplication.mappContext, AppConfig.keys.getUmengShareIdKey(), "").isEmpty());
        assertEquals(0, AccountPrefs.instance.getUserType());
        assertTrue(phone.events().containsAll(java.util.List.of("closes LoginActivity", "closes PhoneLoginActivity", "opens MainActivity")));

        // Cleared so the checks below see only the third launch and none of the login's events.
        phone.events().clear();
        phone.step("launch");
        assertTrue(phone.events().contains("opens MainActivity"));
        assertFalse(phone.events().contains("opens LoginActivity"));
    }

    @Test
    public void anAccountStillToBindAPhoneStartsOnTheLoginScreen() throws Exception {
        // A stored openId alone does not lead to Main: with the bind-mobile flag at 1, launch
        // still lands on login.
        SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.keys.getOpenIdKey(), "zx0000000000000000000000000000seed");
        SharedPrefsUtil.putInt(MyApplication.mappContext, AppConfig.keys.getGotoBindMobileKey(), 1);
        assertTrue(new Device().step("launch") instanceof LoginActivity);
    }

    @Test
    public void anOwnSplashAdWithAPictureStillGoesOnToLogin() throws Exception {
        WelcomeActivityJ splash = Robolectric.buildActivity(WelcomeActivityJ.class).setup().get();
        ScreenAdResponse.DatasBean ownAd = new Gson().fromJson("{ad_group:'2',src:'" + Screens.url("zxyd/img/ad.png") + "'}",
                ScreenAdResponse.DatasBean.class);
        // handleAdData is private and reached by reflection, so renaming it or changing its
        // parameter type fails here at run time, not at compile time.
        Method handle = WelcomeActivityJ.class.getDeclaredMethod("handleAdData", ScreenAdResponse.DatasBean.class);
        handle.setAccessible(true);
        handle.invoke(splash, ownAd);
        assertNotNull(TestApps.started(LoginActivity.class.getName()));
    }

    @Test
    public void theBackKeyDoesNothingOnTheSplash() {
        WelcomeActivityJ splash = Robolectric.buildActivity(WelcomeActivityJ.class).setup().get();
        // Both halves of the key press are sent, as a real back press would send them.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
    }
}
