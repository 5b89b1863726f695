package com.galvitro.zxread.activity.fragment;

import static com.galvitro.zxread.activity.fragment.HomeFragmentTest.mainWithHome;
import static com.galvitro.zxread.activity.fragment.HomeFragmentTest.serverReachable;
import static com.galvitro.zxread.activity.fragment.HomeFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.galvitro.zxread.R;
import com.galvitro.zxread.activity.fragment.content.VideoFragmentContent;
import com.galvitro.zxread.activity.main.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import zxread.device.Device;

@RunWith(Device.Phone.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoFragmentTest {

    /**
     * Waits for the home tab to settle first, so the video tab opens over data that has finished
     * loading.
     */
    private static Activity videoTab(Device phone) throws Exception {
        mainWithHome(phone);
        return phone.step("tap:main_ll_tab2");
    }

    @Test
    public void videoCategoriesAndBigVideoRowsOpenEachVideoByKind() throws Exception {
        Device phone = new Device();
        Activity main = videoTab(phone);
        assertNotNull(shown(main.findViewById(R.id.video_mi_art_type), "搞笑"));
        assertNotNull(shown(main.findViewById(R.id.video_content_recycler_view), "5600次播放"));

        Activity page = phone.step("tap:video_content_recycler_view#0");
        // Compared by simple name, since neither page class is imported here.
        assertEquals("WebDetailActivity", page.getClass().getSimpleName());
        // Row 0 opens in WebDetailActivity and row 1 in DoWebViewActivity, each carrying its own
        // articleID.
        assertTrue(page.getIntent().getStringExtra("loadUrl").contains("articleID=2001"));
        phone.step("back");
        page = phone.step("tap:video_content_recycler_view#1");
        assertEquals("DoWebViewActivity", page.getClass().getSimpleName());
        assertTrue(page.getIntent().getStringExtra("loadUrl").contains("articleID=2002"));
    }

    @Test
    public void aListAnswerArrivingAfterThePagerLetThePageGoIsDropped() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver, such as a crash in a late callback, land in this list
        // instead of being thrown.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            Device phone = new Device();
            MainActivity main = (MainActivity) videoTab(phone);
            FragmentManager pages = main.getSupportFragmentManager().findFragmentByTag(VideoFragment.class.getName()).getChildFragmentManager();
            VideoFragmentContent first = (VideoFragmentContent) pages.getFragments().get(0);
            first.onRefresh();
            // Detached before the refresh answers; the wait then lets that answer arrive at a page
            // without a view.
            pages.beginTransaction().detach(first).commitNow();
            phone.step("wait");
            assertEquals(List.of(), crashes);
        } finally {
            // Restores the default handler so later tests do not collect into this list.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void cachedVideoCategoriesStandInWhenTheServerFails() throws Exception {
        Device phone = new Device();
        // The first visit, with the server up, fills the category cache used below.
        videoTab(phone);
        try {
            serverReachable(false);
            phone.step("launch");
            Activity main = phone.step("tap:main_ll_tab2");
            assertNotNull(shown(main.findViewById(R.id.video_mi_art_type), "搞笑"));
        } finally {
            // Always restored, since the reachability switch outlives this test.
            serverReachable(true);
        }
    }
}
