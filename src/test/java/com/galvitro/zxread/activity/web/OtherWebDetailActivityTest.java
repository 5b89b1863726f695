package com.galvitro.zxread.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.Screens;
import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zxread.device.Device;

@RunWith(Device.Phone.class)
public class OtherWebDetailActivityTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    /** Opens the union article page; the page, once shown, reports its title. */
    private static OtherWebDetailActivity open(String artId, String from) throws Exception {
        ActivityNavigator.instance.openOtherWebDetail(Screens.host(),
                Screens.url("cpu.baidu.com/detail/" + artId + ".html?from=" + from), artId, "0");
        OtherWebDetailActivity page = Screens.follow();
        WebView web = page.findViewById(R.id.other_web_detail);
        // The share bar is set once the title comes in, so open sends one as the page would.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "专家解读：早餐该怎么吃才健康");
        Screens.settle();
        return page;
    }

    private static RecyclerView share(OtherWebDetailActivity page) throws InterruptedException {
        page.findViewById(R.id.other_web_detail_share_layout_share).performClick();
        Screens.settle();
        // The share target list in the dialog the tap opens.
        return ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_list);
    }

    @Test
    public void detailPageSharesWhatTheServerGivesByLinkOrSystemShare() throws Exception {
        TestAccounts.signInNewUser();
        OtherWebDetailActivity page = open("1004", "list");
        assertEquals(View.VISIBLE, page.findViewById(R.id.other_web_share_layout).getVisibility());

        RecyclerView targets = share(page);
        // Four targets: row 2 copies the link, row 3 opens the system share.
        assertEquals(4, targets.getAdapter().getItemCount());
        Screens.tapRow(targets, 2, R.id.item_bottom_share_layout);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the title, "。详情链接>>>", a line break, then the page url.
        assertEquals("专家解读：早餐该怎么吃才健康。详情链接>>>\n" + Screens.url("cpu.baidu.com/detail/1004.html?from=list"), link);

        Screens.tapRow(share(page), 3, R.id.item_bottom_share_layout);
        Intent chooser = Screens.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the text intent in EXTRA_INTENT, holding the same text as was
        // copied.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, text.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anArticleFromAnotherSiteGetsNoAppInterfaceNorFileAccess() throws Exception {
        TestAccounts.signInSeedUser();
        // Unlike in open, this link is not built with Screens.url.
        ActivityNavigator.instance.openOtherWebDetail(Screens.host(), "https://cpu.baidu.com/detail/1004.html?from=list", "1004", "0");
        WebView web = Screens.<OtherWebDetailActivity>follow().findViewById(R.id.other_web_detail);
        assertNull(shadowOf(web).getJavascriptInterface("mobile"));
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
    }

    @Test
    public void shareBarIsHiddenOffTheDetailPages() throws Exception {
        TestAccounts.signInSeedUser();
        ActivityNavigator.instance.openOtherWebDetail(Screens.host(), Screens.url("cpu.baidu.com/list.html"), "1004", "0");
        OtherWebDetailActivity page = Screens.follow();
        WebView web = page.findViewById(R.id.other_web_detail);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "推荐");
        assertEquals(View.GONE, page.findViewById(R.id.other_web_share_layout).getVisibility());
    }

    @Test
    public void shareOfAnArticleTheServerDoesNotKnowShowsItsMessage() throws Exception {
        TestAccounts.signInSeedUser();
        // No share dialog: the server's message for an unknown article comes as a toast.
        open("9999", "list").findViewById(R.id.other_web_detail_share_layout_share).performClick();
        Screens.settle();
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondShareTapWithinASecondOnlyAsksToWait() throws Exception {
        TestAccounts.signInSeedUser();
        OtherWebDetailActivity page = open("1004", "list");
        View shareButton = page.findViewById(R.id.other_web_detail_share_layout_share);
        shareButton.performClick();
        // No settle between the taps, so the second one comes while the first is still fetching.
        shareButton.performClick();
        assertEquals("正在获取分享参数...请稍等", ShadowToast.getTextOfLatestToast());
    }
}
