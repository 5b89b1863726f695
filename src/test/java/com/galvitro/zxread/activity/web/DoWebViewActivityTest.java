package com.galvitro.zxread.activity.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.Screens;
import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.activity.main.MainActivity;
import com.galvitro.zxread.utils.ActivityNavigator;
import com.galvitro.zxread.utils.JsShareBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import zxread.device.Device;

@RunWith(Device.Phone.class)
public class DoWebViewActivityTest {

    @After
    public void close() {
        // Each test finishes its screens so none is left over for the next.
        Screens.closeAll();
    }

    private static DoWebViewActivity open(String page) throws Exception {
        ActivityNavigator.instance.openDoWebView(Screens.host(), Screens.url(page));
        return Screens.follow();
    }

    private static WebView web(DoWebViewActivity page) {
        return page.findViewById(R.id.do_web_detail);
    }

    @Test
    public void pageLoadsWithTheSessionCookieShowsItsTitleAndDownloadsItsFiles() throws Exception {
        String openId = TestAccounts.signInNewUser();
        DoWebViewActivity page = open("zxyd/h5/quest.html");
        WebView web = web(page);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(Screens.url("zxyd/h5/quest.html"), url);
        // The session cookie value starts with the open id followed by "!android!".
        assertTrue(CookieManager.getInstance().getCookie(url).contains("zxyd_cid=" + openId + "!android!"));

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "活动会场");
        assertEquals("活动会场", ((TextView) page.findViewById(R.id.tool_bar_normal_text)).getText().toString());

        String apk = Screens.url("zxyd/download/zxyd.apk");
        // Arguments: url, user agent, content disposition, mime type and a length of 100 bytes.
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 100);
        // Lets the page hand the file to the download manager before the count is read.
        Screens.settle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request is queued for the one file.
        assertEquals(1, downloads.getRequestCount());

        page.findViewById(R.id.tool_bar_normal_back).performClick();
        assertTrue(page.isFinishing());
        // Back from an ordinary open only finishes the page and starts no other screen.
        assertNull(Screens.started());
    }

    @Test
    public void fileInputGetsThePickedImageOrNothingWhenThePickIsCancelled() throws Exception {
        TestAccounts.signInSeedUser();
        DoWebViewActivity page = open("zxyd/h5/settings.html");
        WebView web = web(page);
        // One slot per chooser call; an array so the callbacks can write to it.
        Uri[][] given = new Uri[2][];
        // FileChooserParams is abstract, so a minimal one asking for a single image is made here.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        Uri image = Uri.parse("content://media/external/images/media/7");
        ValueCallback<Uri[]> first = uris -> given[0] = uris;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, first, params);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[] {image}, given[0]);

        // Preset to an empty array, so a null afterwards shows the callback really ran with null.
        given[1] = new Uri[0];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> given[1] = uris, params);
        pick = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(given[1]);
    }

    @Test
    public void pageRewardRequestShowsTheReward() throws Exception {
        TestAccounts.signInSeedUser();
        DoWebViewActivity page = open("zxyd/h5/gold.html");
        ((JsShareBridge) shadowOf(web(page)).getJavascriptInterface("mobile")).showRewardDialog("签到奖励+20金币");
        // Runs posted work so the reward view is added.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView reward = page.findViewById(android.R.id.content).findViewWithTag("rewardView").findViewById(R.id.layout_jifei_text);
        assertEquals("签到奖励+20金币", reward.getText().toString());
    }

    @Test
    public void luckyWheelPageIsToldOfTheShareWhenTheUserComesBack() throws Exception {
        TestAccounts.signInSeedUser();
        DoWebViewActivity page = open("zxyd/h5/luckTurn.action?id=1");
        ((JsShareBridge) shadowOf(web(page)).getJavascriptInterface("mobile")).notifyPageRefresh("share");
        // Leaving and returning is what makes the page call its share script.
        Screens.comeBack(page);
        assertEquals("javascript:shareNofifyFunc()", shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void pageStartedWithoutALinkOpensWithNothingLoaded() {
        TestAccounts.signInSeedUser();
        // Without a loadUrl extra nothing loads and the page stays open.
        DoWebViewActivity page = Robolectric.buildActivity(DoWebViewActivity.class).setup().get();
        assertNull(shadowOf(web(page)).getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }

    @Test
    public void pageOpenedFromAPushGoesBackToMain() throws Exception {
        TestAccounts.signInSeedUser();
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), DoWebViewActivity.class)
                .putExtra("loadUrl", Screens.url("zxyd/h5/message.html")).putExtra("isPush", 1)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        DoWebViewActivity page = Screens.follow();
        page.findViewById(R.id.tool_bar_normal_back).performClick();
        // With isPush set to 1, back starts MainActivity as well as finishing the page.
        assertEquals(MainActivity.class.getName(), Screens.started().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
