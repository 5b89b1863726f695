package com.galvitro.zxread.activity.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.Screens;
import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.activity.web.DoWebViewActivity;
import com.galvitro.zxread.activity.web.OtherWebDetailActivity;
import com.galvitro.zxread.activity.web.WebDetailActivity;
import com.galvitro.zxread.net.request.AddArtCollectRequest;
import com.galvitro.zxread.net.request.GuideOpenRedPackageRequest;
import com.galvitro.zxread.net.request.MineSTRequest;
import com.galvitro.zxread.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import zxread.device.Device;

@RunWith(Device.Phone.class)
public class CollectActivityTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    private static void collect(String openId, String... articles) throws Throwable {
        // Sends one ART_COLLECT call per article, in the order given.
        for (String article : articles) Screens.call("ART_COLLECT", new AddArtCollectRequest(openId, "0", article, "", "1"));
    }

    @Test
    public void mineStoreMenuListsTheCollectedArticlesAndOpensOne() throws Throwable {
        String openId = TestAccounts.signInNewUser();
        collect(openId, "1001");
        // a user past the new-user guides: red packet opened, invite link asked for
        Screens.call("OPEN_RED_PACKET", new GuideOpenRedPackageRequest("xrhb", openId));
        Screens.call("INF_ST", new MineSTRequest(openId, "weixin"));
        Device phone = new Device();
        phone.step("launch");
        Activity main = phone.step("tap:main_ll_tab4");
        NestedScrollView mine = main.findViewById(R.id.mine_nest_scroll_view_layout);
        // Scrolling by the whole content height is clamped to the bottom, which brings the menu
        // into view.
        mine.scrollTo(0, mine.getChildAt(0).getHeight()); // down to the menu at the bottom
        // Row 0 of the bottom menu is expected to be the collection list.
        Activity page = phone.step("tap:mine_bottom_menu_list#0");
        assertTrue(page instanceof CollectActivity);
        // One article was collected, so the list has exactly one row.
        assertEquals(1, page.<RecyclerView>findViewById(R.id.collect_list_view).getAdapter().getItemCount());

        phone.step("tap:collect_list_view#0");
        assertTrue(phone.events().contains("opens WebDetailActivity"));
    }

    @Test
    public void tappedArticleOpensInThePageForItsKind() throws Throwable {
        collect(TestAccounts.signInNewUser(), "1001", "1003", "1004");
        ActivityNavigator.instance.openCollect(Screens.host());
        RecyclerView list = Screens.<CollectActivity>follow().findViewById(R.id.collect_list_view);
        // pages[row] is the page expected for the article shown in that row.
        Class<?>[] pages = {OtherWebDetailActivity.class, DoWebViewActivity.class, WebDetailActivity.class};
        for (int row = 0; row < pages.length; row++) {
            Screens.tapRow(list, row, R.id.item_art_list_small_right_layout);
            // started() removes the intent, so each pass sees only the intent from its own tap.
            Intent opened = Screens.started();
            assertEquals(pages[row].getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void loadingMoreAddsNothingTwice() throws Throwable {
        collect(TestAccounts.signInNewUser(), "1002", "1005");
        ActivityNavigator.instance.openCollect(Screens.host());
        CollectActivity page = Screens.follow();
        RecyclerView list = page.findViewById(R.id.collect_list_view);
        assertEquals(2, list.getAdapter().getItemCount());

        // Both collections are already shown. A second page that repeated them would raise the
        // count above 2.
        page.onLoadmore();
        Screens.settle();
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
