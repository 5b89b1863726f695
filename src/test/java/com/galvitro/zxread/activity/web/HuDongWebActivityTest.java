package com.galvitro.zxread.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.activity.fragment.MineFragmentTest;
import com.galvitro.zxread.activity.fragment.QuestFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

import zxread.device.Device;

@RunWith(Device.Phone.class)
public class HuDongWebActivityTest {
    static final String AD = QuestFragmentTest.BASE + "/zxyd/h5/quest.html";

    /** The reward text the page shows for a moment (BaseActivity.addJifeiView), or null when none comes within ~6 s. */
    public static String reward(Activity page) throws InterruptedException {
        ViewGroup content = page.findViewById(android.R.id.content);
        // 120 rounds of 50 ms real sleep give the ~6 s; each round also moves the main looper on
        // 20 ms so posted views appear.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (content.findViewWithTag("rewardView") != null)
                return ((TextView) content.findViewWithTag("rewardView").findViewById(R.id.layout_jifei_text)).getText().toString();
            Thread.sleep(50);
        }
        return null;
    }

    static boolean tapLink(WebView web, String url) {
        // True when the page's client handles the link itself instead of loading it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void thePageOpensTheAdAndEachLinkTappedInItEarnsTheRewardTheServerGives() throws Exception {
        Device phone = MineFragmentTest.mainOf(1);
        phone.step("tap:main_ll_tab3");
        Activity ad = phone.step("js:openHuDongAd(" + AD + ",hd7,3)");
        assertTrue(ad instanceof HuDongWebActivity);
        WebView web = ad.findViewById(R.id.hd_ad_web);
        assertEquals(AD, shadowOf(web).getLastLoadedUrl());

        tapLink(web, QuestFragmentTest.BASE + "/zxyd/h5/help.html");
        assertEquals("+20金币", reward(ad)); // the ad page and the link: two new pages
        // Lets the first reward view go; while it is still shown, reward would read its text
        // again.
        phone.step("wait");
        tapLink(web, QuestFragmentTest.BASE + "/zxyd/h5/kefu.html");
        assertEquals("+10金币", reward(ad));
    }

    @Test
    public void aLinkToAnotherAppGoesToThatAppWithoutAReward() throws Exception {
        TestAccounts.signInNewUser();
        Intent intent = new Intent().putExtra("loadUrl", AD).putExtra("hdId", "hd8").putExtra("seqno", "1");
        Activity ad = Robolectric.buildActivity(HuDongWebActivity.class, intent).setup().get();
        // Such a link is taken by the client and handed on in an intent with that link as its
        // data.
        assertTrue(tapLink(ad.findViewById(R.id.hd_ad_web), "weixin://dl/business"));
        assertEquals("weixin://dl/business", shadowOf(ad).getNextStartedActivity().getDataString());
        // Null comes only after the full ~6 s pass with no reward view.
        assertNull(reward(ad));
    }
}
