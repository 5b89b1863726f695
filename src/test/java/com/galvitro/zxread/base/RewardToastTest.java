package com.galvitro.zxread.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.Screens;
import com.galvitro.zxread.TestApps;
import com.galvitro.zxread.activity.main.MainActivity;
import com.galvitro.zxread.activity.web.HuDongWebActivityTest;
import com.galvitro.zxread.activity.web.DoWebViewActivity;
import com.galvitro.zxread.activity.web.OtherWebDetailActivity;
import com.galvitro.zxread.utils.JsShareBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import zxread.device.Device;

/** BaseActivity's reward overlay, asked for by a page through the "mobile" bridge. */
@RunWith(Device.Phone.class)
public class RewardToastTest {

    /** A page's script calls the bridge on the page's own thread, not the app's main thread. */
    private static void pageAsks(JsShareBridge bridge, String msg) throws InterruptedException {
        // Run on its own thread and joined, so the bridge call has returned before the test
        // asserts.
        Thread page = new Thread(() -> bridge.showRewardDialog(msg), "JavaBridge");
        page.start();
        page.join();
    }

    private static int overlays(Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        int n = 0;
        // Only children tagged rewardView count, because the page's own layout is also a child of
        // android.R.id.content.
        for (int i = 0; i < content.getChildCount(); i++) if ("rewardView".equals(content.getChildAt(i).getTag())) n++;
        return n;
    }

    private static ActivityController<DoWebViewActivity> webPage() {
        return Robolectric.buildActivity(DoWebViewActivity.class, new Intent(Screens.host(), DoWebViewActivity.class)
                .putExtra("loadUrl", Screens.url("zxyd/h5/quest.html"))).setup();
    }

    @Test
    public void theOverlayShowsOneMessageAtATimeAndGoesAfterAMoment() throws Exception {
        Activity page = webPage().get();
        JsShareBridge bridge = (JsShareBridge) shadowOf((WebView) page.findViewById(R.id.do_web_detail)).getJavascriptInterface("mobile");
        // The second message arrives while the first overlay is up and is not shown then: only the
        // first text and one overlay are seen.
        pageAsks(bridge, "阅读奖励+10金币");
        pageAsks(bridge, "阅读奖励+20金币");
        assertEquals("阅读奖励+10金币", HuDongWebActivityTest.reward(page));
        assertEquals(1, overlays(page));
        // The overlay removes itself after a while; settleUntil returns true once none is left.
        assertTrue(TestApps.settleUntil(() -> overlays(page) == 0));
    }

    @Test
    public void onlyThePageInFrontShowsIt() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // This bridge is bound to Main, which is then stopped, so its request comes from a page
        // not in front.
        JsShareBridge questTab = new JsShareBridge(main.get(), main.get(), true);
        main.pause().stop();
        Activity article = Robolectric.buildActivity(OtherWebDetailActivity.class, new Intent(main.get(), OtherWebDetailActivity.class)
                .putExtra("loadUrl", Screens.url("cpu.baidu.com/detail/1004.html")).putExtra("artId", "1004")
                .putExtra("artClassify", "0")).setup().get();
        pageAsks(questTab, "+5金币");
        int[] slices = {0};
        // Gives the request up to 25 extra checks to show an overlay anywhere. Stopping early on
        // one lets the assert below fail.
        TestApps.settleUntil(() -> overlays(article) + overlays(main.get()) > 0 || ++slices[0] > 25);
        assertEquals(0, overlays(article) + overlays(main.get()));

        // The article's own bridge, in front, does show the overlay, on the article and not on
        // Main.
        pageAsks((JsShareBridge) shadowOf((WebView) article.findViewById(R.id.other_web_detail)).getJavascriptInterface("mobile"), "+8金币");
        assertEquals("+8金币", HuDongWebActivityTest.reward(article));
        assertEquals(0, overlays(main.get()));
    }
}
