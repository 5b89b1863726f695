package com.galvitro.zxread.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.CookieManager;

import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.activity.dialog.NewUserRewardDialog;
import com.galvitro.zxread.activity.login.LoginActivity;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.utils.AccountPrefs;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import zxread.device.Device;

@RunWith(Device.Phone.class)
public class LogoutTest {

    @Test
    public void aPagesLogoutClearsTheSessionAndOpensTheLoginScreen() throws Exception {
        TestAccounts.signInNewUser();
        Context app = MyApplication.mappContext;
        // createNewFile is true only if the file did not exist, so its absence later shows logout
        // deleted it.
        File stored = new File(app.getDir("database", Context.MODE_PRIVATE), "cache.db");
        assertTrue(stored.createNewFile());

        Device phone = new Device();
        // The red packet may show at launch or only after a wait; either way the back below closes
        // it.
        if (!(phone.step("launch") instanceof NewUserRewardDialog)) phone.step("wait");
        phone.step("back");
        phone.step("tap:main_ll_tab3");
        // The quest URL is stored at start-up; opening the Quest tab sets the session cookie for
        // it.
        String questUrl = SharedPrefsUtil.getString(app, AppConfig.instance.getQuestUrlKey(), "");
        assertTrue(CookieManager.getInstance().getCookie(questUrl).contains("zxyd_cid="));

        // Logout comes from the page's script, not from a native button.
        assertTrue(phone.step("js:logout()") instanceof LoginActivity);
        assertTrue(phone.events().contains("closes MainActivity"));
        assertEquals("", AccountPrefs.instance.getOpenId());
        // Logout leaves a flag of 1 under this key; the default 0 would mean no logout was
        // recorded.
        assertEquals(1, SharedPrefsUtil.getInt(app, AppConfig.instance.getLogoutFlagKey(), 0));
        assertNull(CookieManager.getInstance().getCookie(questUrl));
        assertFalse(stored.exists());
    }
}
