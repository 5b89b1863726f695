package com.galvitro.zxread.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.activity.main.MainActivity;
import com.galvitro.zxread.activity.web.DoWebViewActivity;
import com.galvitro.zxread.activity.web.WebDetailActivity;
import com.galvitro.zxread.utils.AccountPrefs;
import com.galvitro.zxread.utils.JsShareBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import zxread.device.Device;

@RunWith(Device.Phone.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestFragmentTest {
    /**
     * Requires the zxread.appUrl system property; without it this throws as soon as the class
     * loads. Page paths are appended to what is left once the call.action suffix is cut.
     */
    public static final String BASE = System.getProperty("zxread.appUrl").replace("/zxyd/call.action", "");

    /** The tab's page: loaded with the session cookie and the "mobile" bridge; a re-tap of the tab loads it again. */
    static WebView assertTabPage(Device phone, String tab, String page) throws Exception {
        Activity main = phone.step("tap:" + tab);
        WebView web = main.findViewById(R.id.quest_web);
        assertEquals(BASE + page, shadowOf(web).getLastLoadedUrl());
        // The session cookie carries the account's openId followed by "!android!", so a change of
        // account has to reset it.
        assertTrue(CookieManager.getInstance().getCookie(BASE + page).contains("zxyd_cid=" + AccountPrefs.instance.getOpenId() + "!android!"));
        assertTrue(shadowOf(web).getJavascriptInterface("mobile") instanceof JsShareBridge);
        // Moves the page on, so the check after the re-tap proves a reload rather than an
        // unchanged URL.
        web.loadUrl(BASE + "/zxyd/h5/help.html"); // the user went on inside the page
        phone.step("tap:" + tab);
        assertEquals(BASE + page, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    @Test
    public void questTabLoadsItsPageAndOpensOwnArticlesWhileMainStaysOpen() throws Exception {
        Device phone = MineFragmentTest.mainOf(1);
        WebView web = assertTabPage(phone, "main_ll_tab3", "/zxyd/h5/quest.html");

        String article = BASE + "/zxyd/art/1001.html?articleID=1001&bfzyap=1&allowcomment=";
        // True means the client handles the link itself; allowcomment=1 opens WebDetailActivity
        // and 0 opens DoWebViewActivity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, article + "1"));
        assertTrue(phone.step("wait") instanceof WebDetailActivity);
        phone.step("back");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, article + "0"));
        assertTrue(phone.step("wait") instanceof DoWebViewActivity);
        // Opening an article must leave Main underneath.
        assertFalse(phone.events().contains("closes MainActivity"));
    }

    @Test
    public void centerTabLoadsTheCenterPageAndAfterAnotherLoginARefreshLoadsItForThatAccount() throws Exception {
        Device phone = MineFragmentTest.mainOf(1);
        assertTabPage(phone, "main_ll_tab_center", "/zxyd/h5/shoutu.html");
        // A second sign-in changes the openId, so the repeated check proves the cookie and the
        // page follow the new account.
        TestAccounts.signInNewUser();
        assertTabPage(phone, "main_ll_tab_center", "/zxyd/h5/shoutu.html");
    }

    @Test
    public void aPageFinishingAfterTheTabsViewIsGoneIsLeftAlone() throws Exception {
        Device phone = MineFragmentTest.mainOf(1);
        MainActivity main = (MainActivity) phone.step("tap:main_ll_tab3");
        WebView web = main.findViewById(R.id.quest_web);
        Fragment quest = main.getSupportFragmentManager().findFragmentByTag(QuestFragment.class.getName());
        // Detaching drops the fragment's view while the WebView object stays reachable.
        main.getSupportFragmentManager().beginTransaction().detach(quest).commitNow();
        assertNull(quest.getView());
        // The test passes only if this call returns without throwing when the view is gone.
        shadowOf(web).getWebViewClient().onPageFinished(web, BASE + "/zxyd/h5/quest.html");
    }
}
