package com.galvitro.zxread.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.Screens;
import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.net.request.AddArtCollectRequest;
import com.galvitro.zxread.net.request.AddCommentRequest;
import com.galvitro.zxread.utils.ActivityNavigator;
import com.galvitro.zxread.utils.JsShareBridge;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zxread.device.Device;

@RunWith(Device.Phone.class)
public class WebDetailActivityTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    private static WebDetailActivity open(String article, String query) throws Exception {
        ActivityNavigator.instance.openWebDetail(Screens.host(),
                Screens.url("zxyd/art/" + article + ".html?articleID=" + article + "&requestID=9" + query));
        return Screens.follow();
    }

    private static WebView web(WebDetailActivity page) {
        return page.findViewById(R.id.web_detail);
    }

    private static JsShareBridge pageScript(WebDetailActivity page) {
        return (JsShareBridge) shadowOf(web(page)).getJavascriptInterface("mobile");
    }

    private static TextView commentCount(WebDetailActivity page) {
        return page.findViewById(R.id.web_detail_comment_num_text);
    }

    private static int collectIcon(WebDetailActivity page) {
        // Compares the drawable by the resource id it was made from.
        return shadowOf(((ImageView) page.findViewById(R.id.web_detail_collect_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void articleFromTheHomeListLoadsWithTheSessionCookieShowsItsStateCollectsAndTakesAComment() throws Exception {
        String openId = TestAccounts.signInNewUser();
        Device phone = new Device();
        phone.step("launch");
        phone.step("back"); // the new user's red packet
        // Row 0 of the home list is article 1001.
        WebDetailActivity page = (WebDetailActivity) phone.step("tap:item_art_list_small_right_layout#0");
        String url = shadowOf(web(page)).getLastLoadedUrl();
        // Only the prefix is checked, since the request id is not fixed when opened from the list.
        assertTrue(url, url.contains("/zxyd/art/1001.html?articleID=1001&requestID="));
        assertTrue(CookieManager.getInstance().getCookie(url).contains("zxyd_cid=" + openId + "!android!"));
        // The count before commenting; one new comment must add exactly 1.
        int comments = Integer.parseInt(commentCount(page).getText().toString());

        phone.step("tap:web_detail_collect_layout");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ico_shoucang, collectIcon(page));

        phone.step("tap:web_detail_write_layout");
        phone.step("type:comment_dialog_input=周末就去植物园");
        phone.step("tap:comment_dialog_send");
        assertEquals(String.valueOf(comments + 1), commentCount(page).getText().toString());
        String script = shadowOf(web(page)).getLastLoadedUrl();
        // The pushed comment's user name starts with "用户".
        assertTrue(script, script.startsWith("javascript:refreshCommentList('{\"uname\":\"用户"));
        assertTrue(script, script.contains("\"content\":\"周末就去植物园\""));
    }

    @Test
    public void articleCollectedBeforeShowsCollectedAndATapUncollectsIt() throws Throwable {
        String openId = TestAccounts.signInNewUser();
        // The article is collected on the server before the page opens, so its first state comes
        // from the server.
        Screens.call("ART_COLLECT", new AddArtCollectRequest(openId, "0", "1002", "", "1"));
        WebDetailActivity page = open("1002", "");
        assertEquals(R.drawable.ico_shoucang, collectIcon(page));

        page.findViewById(R.id.web_detail_collect_layout).performClick();
        Screens.settle();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ico_shoucang_default, collectIcon(page));
    }

    @Test
    public void commentCountShowsOnResumeOnceTheArticleHasComments() throws Throwable {
        String openId = TestAccounts.signInNewUser();
        WebDetailActivity page = open("2003", "&artClassify=1");
        // Article 2003 starts with no comments, and then the count is hidden.
        assertEquals(View.GONE, commentCount(page).getVisibility());

        Screens.call("COMMENT_ONE_ADD", new AddCommentRequest(openId, "2003", "第一条评论", "", ""));
        // The count is read again only on resume.
        Screens.comeBack(page);
        assertEquals(View.VISIBLE, commentCount(page).getVisibility());
        assertEquals("1", commentCount(page).getText().toString());
    }

    @Test
    public void unknownArticleShowsTheServersMessage() throws Exception {
        TestAccounts.signInSeedUser();
        open("9999", "");
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentWithQuotesALineBreakAndPercentReachesThePageScriptAsItWasWritten() throws Exception {
        TestAccounts.signInNewUser();
        WebDetailActivity page = open("1001", "");
        page.findViewById(R.id.web_detail_write_layout).performClick();
        String comment = "他说'好'\n\"明天\"见 100%";
        Screens.writeComment(page, comment);
        String script = shadowOf(web(page)).getLastLoadedUrl();
        // Cuts the call's prefix and the closing "')" to leave the single-quoted string argument.
        String literal = script.substring("javascript:refreshCommentList('".length(), script.length() - "')".length());
        // A raw single quote would end the argument early.
        assertFalse(literal, literal.contains("'"));
        // what the page's JSON.parse gets: the link decoded (%25 is %), the string literal read (\\ is \)
        JsonObject shown = new Gson().fromJson(literal.replace("%25", "%").replace("\\\\", "\\"), JsonObject.class);
        assertEquals(comment, shown.get("content").getAsString());
    }

    @Test
    public void pageReplyRequestSendsTheReplyAndHandsItBackToThePage() throws Exception {
        TestAccounts.signInNewUser();
        WebDetailActivity page = open("1001", "");
        int comments = Integer.parseInt(commentCount(page).getText().toString());

        // The page asks to reply to comment "1", written by the user named there.
        pageScript(page).replyComment("阅读达人", "1");
        Screens.writeComment(page, "我也想去");
        String script = shadowOf(web(page)).getLastLoadedUrl();
        // The reply goes back through replyBack, not refreshCommentList.
        assertTrue(script, script.startsWith("javascript:replyBack('{\"reply_name\":\"用户"));
        assertTrue(script, script.contains("\"reply_comtent\":\"我也想去\""));
        assertTrue(script, script.contains("\"commentid\":\"1\""));
        assertEquals(String.valueOf(comments + 1), commentCount(page).getText().toString());
    }

    private static RecyclerView shareTargets(WebDetailActivity page) throws InterruptedException {
        page.findViewById(R.id.web_detail_share_layout).performClick();
        Screens.settle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_list);
    }

    @Test
    public void shareOffersQqOnlyWhenTheArticleAllowsItAndTellsThePageTheTarget() throws Exception {
        TestAccounts.signInSeedUser();
        WebDetailActivity page = open("1001", "&artClassify=0&sqq=1");
        RecyclerView targets = shareTargets(page);
        // With sqq=1 there are six targets; sqq=0 drops two, leaving four.
        assertEquals(6, targets.getAdapter().getItemCount());
        Screens.tapRow(targets, 3, R.id.item_bottom_share_layout);
        // Row 3 tells the page its target as 'qzone'.
        assertEquals("javascript:initAndroidShareParmFunc('qzone','0')", shadowOf(web(page)).getLastLoadedUrl());

        // A second article opens on top, and its own share dialog is read.
        RecyclerView withoutQq = shareTargets(open("1002", "&artClassify=0&sqq=0"));
        assertEquals(4, withoutQq.getAdapter().getItemCount());
    }

    @Test
    public void pageRewardRequestShowsTheReward() throws Exception {
        TestAccounts.signInSeedUser();
        WebDetailActivity page = open("1001", "");
        pageScript(page).showRewardDialog("阅读奖励+10金币");
        // Runs posted work so the reward view is added.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View reward = page.findViewById(android.R.id.content).findViewWithTag("rewardView");
        assertEquals("阅读奖励+10金币", ((TextView) reward.findViewById(R.id.layout_jifei_text)).getText().toString());
    }

    @Test
    public void loadErrorShowsTheErrorLayoutAndATapReloads() throws Exception {
        TestAccounts.signInSeedUser();
        WebDetailActivity page = open("1001", "");
        WebView web = web(page);
        // A load error as the page's client would get it for the url last loaded.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", shadowOf(web).getLastLoadedUrl());
        View error = page.findViewById(R.id.web_detail_net_dis_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // On error the toolbar shows the fixed title instead of the page's.
        assertEquals("精彩文章", ((TextView) page.findViewById(R.id.tool_bar_normal_text)).getText().toString());

        error.performClick();
        // One tap on the error layout reloads once and shows the web view again.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
