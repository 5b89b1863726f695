package com.galvitro.zxread.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.Screens;
import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.activity.main.MainActivity;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.bean.EventNewUserTxEntity;
import com.galvitro.zxread.net.client.ApiHttpClient;
import com.liaoinstan.springview.container.DefaultHeader;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import zxread.device.Device;

/**
 * The fixed screen size keeps layouts, pixel drags, and the set of laid-out rows the same on every
 * run.
 */
@RunWith(Device.Phone.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {

    /** The TextView showing that text (on its page, scrolled into view or not), or null. */
    public static TextView shown(View root, String text) {
        // isShown needs the view and all its ancestors to be visible, but it ignores scroll
        // position. The search is depth-first and returns the first match.
        if (root instanceof TextView t && t.getText().toString().equals(text) && t.isShown()) return t;
        if (root instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = shown(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger drags the view by dy pixels (down when positive) and lets go. */
    public static void pull(View view, float dy) {
        // All events share one timestamp. The ten moves go in equal steps, so dy = -600 moves 60
        // px upward each time from the view's center.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Holds the default selector from before the first change, so null can restore it.
     */
    private static final ProxySelector[] PHONE = new ProxySelector[1];

    /** Cuts the phone off the server (or connects it again), as a lost network does. */
    public static void serverReachable(boolean reachable) {
        serverVia(reachable ? null : new InetSocketAddress("127.0.0.1", 9));
    }

    /** Sends the phone's calls to that HTTP proxy (null: to the server again). */
    public static void serverVia(InetSocketAddress proxy) {
        // Saved only the first time, so a later switch never records a proxy selector as the
        // original.
        if (PHONE[0] == null) PHONE[0] = ProxySelector.getDefault();
        ProxySelector.setDefault(proxy == null ? PHONE[0] : new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI goes to the one proxy.
                return List.of(new Proxy(Proxy.Type.HTTP, proxy));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        ApiHttpClient.getInstance().init();
    }

    /** A new account signed in, the app started, the red packet closed: Main on its Home tab. */
    public static Activity mainWithHome(Device phone) throws Exception {
        TestAccounts.signInNewUser();
        phone.step("launch");
        // "back" closes the red packet that shows on launch.
        return phone.step("back");
    }

    @Test
    public void theServersCategoriesBecomeTabsAndATabOrTheMorePopupSelectsOne() throws Exception {
        Device phone = new Device();
        Activity main = mainWithHome(phone);
        ViewPager pager = main.findViewById(R.id.home_vp_art_content);
        assertNotNull(shown(main.findViewById(R.id.home_mi_art_type), "推荐"));

        shown(main.findViewById(R.id.home_mi_art_type), "科技").performClick();
        // Lets the selected page load its list.
        phone.step("wait");
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(shown(pager, "新款电动车续航实测")); // the page loads its list when it is selected

        phone.step("tap:home_image_art_type_more");
        phone.step("tap:rv_pop_listview#0");
        // Row 0 of the popup selects page 0.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void cachedCategoriesStandInWhenTheServerFails() throws Exception {
        Device phone = new Device();
        mainWithHome(phone);
        try {
            serverReachable(false);
            // Relaunches with the server cut, so the categories come from the cache the first
            // launch left.
            Activity main = phone.step("launch");
            assertNotNull(shown(main.findViewById(R.id.home_mi_art_type), "科技"));
        } finally {
            // Restores the default selector even if the test fails, so later tests still reach the
            // server.
            serverReachable(true);
        }
    }

    @Test
    public void articlesShowByKindAndOpenByKindAndPullingUpLoadsTheNextPage() throws Exception {
        Device phone = new Device();
        Activity main = mainWithHome(phone);
        assertNotNull(main.findViewById(R.id.item_art_list_three_layout));

        Activity page = phone.step("tap:home_content_recycler_view#0");
        assertEquals("WebDetailActivity", page.getClass().getSimpleName());
        assertTrue(page.getIntent().getStringExtra("loadUrl").contains("articleID=1001"));
        phone.step("back");
        // A visited article's title turns grey, 0xFF999999.
        assertEquals(0xFF999999, shown(main.getWindow().getDecorView(), "春天里最适合出门散步的五个地方").getCurrentTextColor());

        page = phone.step("tap:home_content_recycler_view#2");
        assertEquals("DoWebViewActivity", page.getClass().getSimpleName());
        phone.step("back");

        // Pulling up loads the next page. Row 3 comes from that page and opens article 1004.
        pull(main.findViewById(R.id.home_content_spring_view), -600);
        phone.step("wait");
        page = phone.step("tap:home_content_recycler_view#3");
        assertEquals("OtherWebDetailActivity", page.getClass().getSimpleName());
        assertEquals("1004", page.getIntent().getStringExtra("artId"));
    }

    /** The tip the list's pull-down header shows. */
    public static CharSequence headerTip(ViewGroup spring) {
        for (int i = 0; i < spring.getChildCount(); i++) {
            // Returns the first DefaultHeader child's text, or null when there is none.
            if (spring.getChildAt(i) instanceof DefaultHeader header) return header.getText();
        }
        return null;
    }

    @Test
    public void pullingDownPutsNewArticlesOnTopAboveTheReadUpToHereRowWhichRefreshesWhenTapped() throws Exception {
        Device phone = new Device();
        Activity main = mainWithHome(phone);
        ViewGroup spring = main.findViewById(R.id.home_content_spring_view);
        RecyclerView.Adapter<?> list = ((RecyclerView) main.findViewById(R.id.home_content_recycler_view)).getAdapter();
        pull(spring, 600);
        phone.step("wait");
        // the category's cursor is kept: nothing newer than what is shown, the row goes on top
        assertEquals(4, list.getItemCount());
        // Remembers the view type of the "read up to here" row so it can be found again after the
        // refresh.
        int readUpToHere = list.getItemViewType(0);
        assertEquals("暂无新内容", headerTip(spring));

        // without its cursor everything the server has is new
        MyApplication.Companion.removeCacheArtTypeById("1");
        phone.step("tap:item_list_up_look_layout");
        // 7 rows: 3 new articles, then the "read up to here" row at index 3, then the 3 shown
        // before.
        assertEquals(7, list.getItemCount());
        assertEquals(readUpToHere, list.getItemViewType(3));
        assertEquals("为您推荐3条新内容", headerTip(spring));
    }

    @Test
    public void theNewUserStripFloatsAndGuideButtonOpenWhatTheyName() throws Exception {
        Device phone = new Device();
        MainActivity main = (MainActivity) mainWithHome(phone);
        CharSequence tip = ((TextView) main.findViewById(R.id.home_new_user_tx_center_text)).getText();
        assertEquals("新人专享1元提现秒到账", tip.toString());
        Spanned styled = (Spanned) tip;
        // The span starting at character 0 is red, 0xFFFF615D, and ends after "新人专享1元".
        ForegroundColorSpan red = styled.getSpans(0, 1, ForegroundColorSpan.class)[0];
        assertEquals(0xFFFF615D, red.getForegroundColor());
        assertEquals("新人专享1元", tip.subSequence(0, styled.getSpanEnd(red)).toString());

        // a message without a '/' has no red part
        EventBus.getDefault().post(new EventNewUserTxEntity("新人专享提现秒到账", "", "去提现"));
        assertEquals("新人专享提现秒到账", ((TextView) main.findViewById(R.id.home_new_user_tx_center_text)).getText().toString());
        // A message with '/' is posted again, with the tixian link that the strip's tap opens.
        EventBus.getDefault().post(new EventNewUserTxEntity("新人专享1元/提现秒到账", Screens.url("zxyd/h5/tixian.html"), "去提现"));

        Activity page = phone.step("tap:home_new_user_tx_layout");
        assertTrue(page.getIntent().getStringExtra("loadUrl").endsWith("/zxyd/h5/tixian.html"));
        phone.step("back");
        page = phone.step("tap:home_image_top_right");
        assertTrue(page.getIntent().getStringExtra("loadUrl").endsWith("/zxyd/h5/quest.html"));
        phone.step("back");

        phone.step("tap:home_guide_user_layout");
        // HomeFragment is found under its class name as the tag.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        assertNotNull(home.getChildFragmentManager().findFragmentByTag("homeGuideUserDialog"));
        phone.step("back");

        // the left float's opttype "task" opens Main on the Quest tab
        phone.step("tap:home_image_top_left");
        // Main's Quest tab is checked through the visibility of QuestFragment.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(QuestFragment.class.getName()).isVisible());
    }
}
