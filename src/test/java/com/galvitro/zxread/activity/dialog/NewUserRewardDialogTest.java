package com.galvitro.zxread.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.Screens;
import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.TestApps;
import com.galvitro.zxread.activity.main.MainActivity;
import com.galvitro.zxread.activity.web.DoWebViewActivity;
import com.galvitro.zxread.activity.web.WebDetailActivity;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import zxread.device.Device;

/** The red packets of the new-user guide, one dialog page per type. */
@RunWith(Device.Phone.class)
public class NewUserRewardDialogTest {

    /**
     * Each call builds a fresh dialog page with the given "type" extra.
     */
    private static Activity packet(String type) {
        return Robolectric.buildActivity(NewUserRewardDialog.class,
                new Intent(MyApplication.mappContext, NewUserRewardDialog.class).putExtra("type", type)).setup().get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean opened(Activity page) throws InterruptedException {
        page.findViewById(R.id.dialog_new_user_kai_img).performClick();
        // Counts as opened once the money background shows or the page finishes. Some types close
        // instead of showing the amount. Returns false if neither happens within the wait.
        return TestApps.settleUntil(() -> page.findViewById(R.id.dialog_new_user_get_money_bg).getVisibility() == View.VISIBLE || page.isFinishing());
    }

    @Test
    public void theNewUserPacketOpensWithItsAmountAndViewBalanceOpensMinesTab() throws Exception {
        TestAccounts.signInNewUser();
        Activity page = packet("xrhb");
        assertEquals("获得一个新人红包", text(page, R.id.dialog_new_user_kai_title_type));
        // The new-user packet shows no close icon.
        assertEquals(View.GONE, page.findViewById(R.id.dialog_new_user_kai_close_img).getVisibility());

        assertTrue(opened(page));
        assertEquals(View.GONE, page.findViewById(R.id.dialog_new_user_kai_bg).getVisibility());
        assertEquals("¥1.00", text(page, R.id.dialog_new_user_get_money_text));
        assertEquals("查看余额", text(page, R.id.dialog_new_user_look_money_btn));

        page.findViewById(R.id.dialog_new_user_look_money_btn).performClick();
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("3", main.getStringExtra("btnId"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void eachTypeShowsItsTitleAndCloseCloses() {
        // Columns are type, title, bottom text, and money title. "other" is a type outside the
        // named ones and gets the generic title.
        String[][] titles = {{"fxst", "获得一个收徒红包", "点击开启红包", "新人红包"}, {"fxst_suc", "成功分享收徒", "点击开启红包", "收徒红包"},
                {"fxwz", "获得一个文章分享红包", "分享文章即可获得", "新人红包"}, {"fxwz_suc", "成功分享文章", "点击开启红包", "文章红包"},
                {"other", "获得一个红包", "点击开启红包", "新人红包"}};
        for (String[] type : titles) {
            Activity page = packet(type[0]);
            assertEquals(type[1], text(page, R.id.dialog_new_user_kai_title_type));
            assertEquals(type[2], text(page, R.id.dialog_new_user_kai_bottom));
            assertEquals(type[3], text(page, R.id.dialog_new_user_get_money_title));
            page.findViewById(R.id.dialog_new_user_kai_close_img).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void thePacketOfASharedArticleIsTheServersFxwzPacket() throws Exception {
        TestAccounts.signInNewUser();
        // Starts the guide value at 0 so that opening the fxwz_suc packet can be seen to set it to
        // 1.
        MyApplication.Companion.setMGuideArtInfo(0);
        Activity page = packet("fxwz_suc");
        assertTrue(opened(page));
        assertEquals("¥0.50", text(page, R.id.dialog_new_user_get_money_text));
        assertEquals(1, MyApplication.Companion.getMGuideArtInfo());
    }

    @Test
    public void theInvitePacketOpensTheStoredPageOrJustCloses() throws Exception {
        // With no URL stored under the center tab key, opening starts nothing.
        Activity none = packet("fxst");
        assertTrue(opened(none));
        assertNull(shadowOf(none).getNextStartedActivity());

        // Once a URL is stored there, opening starts DoWebViewActivity with that URL as loadUrl.
        SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.instance.getCenterTabUrlKey(), "http://127.0.0.1/zxyd/h5/shoutu.html");
        Activity page = packet("fxst");
        assertTrue(opened(page));
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(DoWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/zxyd/h5/shoutu.html", web.getStringExtra("loadUrl"));
    }

    @Test
    public void theArticleSharePacketShowsTheArticlesShareGuide() throws Exception {
        Activity article = Robolectric.buildActivity(WebDetailActivity.class, new Intent(MyApplication.mappContext, WebDetailActivity.class)
                .putExtra("loadUrl", Screens.url("zxyd/art/1001.html?articleID=1001&requestID=1&artClassify=0&sqq=1&bfzyap=1&allowcomment=1"))).setup().get();
        ArrayList<View> guide = new ArrayList<>();
        article.findViewById(android.R.id.content).findViewsWithText(guide, "分享文章领红包", View.FIND_VIEWS_WITH_TEXT);
        // The article shows no share guide before the packet is opened.
        assertTrue(guide.isEmpty());

        Activity page = packet("fxwz");
        assertTrue(opened(page));
        assertTrue(page.isFinishing());
        // findViewsWithText appends to the list, which was empty before. Any entry therefore means
        // the guide text has now appeared on the article.
        assertTrue(TestApps.settleUntil(() -> {
            article.findViewById(android.R.id.content).findViewsWithText(guide, "分享文章领红包", View.FIND_VIEWS_WITH_TEXT);
            return !guide.isEmpty();
        }));
        // The packet finishes itself, but the article page stays open.
        assertFalse(article.isFinishing());
    }
}
