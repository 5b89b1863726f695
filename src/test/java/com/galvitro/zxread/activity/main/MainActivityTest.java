package com.galvitro.zxread.activity.main;

import static com.galvitro.zxread.activity.fragment.HomeFragmentTest.mainWithHome;
import static com.galvitro.zxread.activity.fragment.HomeFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.Screens;
import com.galvitro.zxread.net.request.GuideOpenRedPackageRequest;
import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.activity.fragment.MineFragment;
import com.galvitro.zxread.activity.fragment.QuestFragment;
import com.galvitro.zxread.activity.fragment.ShouTuFragment;
import com.galvitro.zxread.activity.fragment.VideoFragment;
import com.galvitro.zxread.base.BaseFragment;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.net.response.BottomMenuDataResponse;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.SharedPrefsUtil;
import com.galvitro.zxread.widget.ExitDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import zxread.device.Device;

@RunWith(Device.Phone.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    /**
     * Unset keys read as "", so a missing value fails the endsWith and equality checks.
     */
    private static String pref(String key) {
        return SharedPrefsUtil.getString(MyApplication.mappContext, key, "");
    }

    @Test
    public void startUpAppliesTheConfigOffersTheRedPacketSetsUpSharingAndUploadsTheDevice() throws Exception {
        TestAccounts.signInNewUser();
        Device phone = new Device();
        phone.step("launch");
        // A fresh account is offered the red packet on launch; back closes it and returns Main.
        assertTrue(phone.events().contains("opens NewUserRewardDialog"));
        Activity main = phone.step("back");

        assertTrue(pref(AppConfig.instance.getQuestUrlKey()).endsWith("/zxyd/h5/quest.html"));
        assertTrue(pref(AppConfig.instance.getCenterTabUrlKey()).endsWith("/zxyd/h5/shoutu.html"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_ll_tab_center).getVisibility());
        for (int id : new int[] {R.id.home_content_rb_float_image, R.id.home_image_top_left, R.id.home_image_top_right}) {
            assertTrue(main.findViewById(id).isShown());
        }
        assertEquals("去提现", ((TextView) main.findViewById(R.id.home_new_user_tx_lq_btn)).getText().toString());
        // Start-up caches the article types, here the ones under id "12".
        assertFalse(MyApplication.Companion.getCacheArtTypeById("12").isEmpty());

        // C007 gives the share ids, C003 the package and app id of the first one installed
        assertEquals("com.galvitro.zxread", pref(AppConfig.instance.getSharePkgKey()));
        assertEquals("wx0000000000zxread", pref(AppConfig.instance.getShareAppIdKey()));
        assertEquals("wx0000000000zxread", main.getSharedPreferences("wechat_sp", Context.MODE_PRIVATE).getString("fz_wechat_share_appid_key", ""));
        // The device upload is confirmed only through its log line.
        assertTrue(ShadowLog.getLogsForTag("UploadInfoHelper").stream().anyMatch(l -> l.msg.contains("onReqSuccess::[result = ok]")));
    }

    @Test
    public void onceTheRedPacketIsOpenedTheStartOffersTheDailySignIn() throws Throwable {
        String openId = TestAccounts.signInNewUser();
        // Opening the red packet on the server first means the launch must skip it and offer the
        // daily sign-in.
        assertEquals("ok", Screens.call("OPEN_RED_PACKET", new GuideOpenRedPackageRequest("xrhb", openId)).get("ret").getAsString());

        Device phone = new Device();
        MainActivity main = (MainActivity) phone.step("launch");
        // The sign-in dialog is added only after the start-up calls answer.
        phone.step("wait");
        assertFalse(phone.events().contains("opens NewUserRewardDialog"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("userSignDialog"));
    }

    @Test
    public void eachTabShowsItsPageAndMarksItsTabAndTheCurrentTabRefreshesOnATap() throws Exception {
        Device phone = new Device();
        MainActivity main = (MainActivity) mainWithHome(phone);

        phone.step("tap:main_ll_tab2");
        assertTabShown(main, VideoFragment.class, R.id.main_image_tab2, R.drawable.ico_main_video_press);
        // The current tab's label changes to "刷新", and tapping it again refreshes instead of
        // switching.
        assertEquals("刷新", ((TextView) main.findViewById(R.id.main_text_tab2)).getText().toString());
        // 0xFF999999 is the opaque grey of an unselected tab's text.
        assertEquals(0xFF999999, ((TextView) main.findViewById(R.id.main_text_tab1)).getCurrentTextColor());
        assertEquals(R.drawable.ico_main_home_normal, icon(main, R.id.main_image_tab1));
        phone.step("tap:main_ll_tab2");
        assertNotNull(shown(main.getWindow().getDecorView(), "上次看到这里，点击刷新"));

        phone.step("tap:main_ll_tab3");
        assertTabShown(main, QuestFragment.class, R.id.main_image_tab3, R.drawable.ico_main_hd_press);
        phone.step("tap:main_ll_tab_center");
        // The centre tab has no icon of its own checked here; the Quest icon must return to
        // normal.
        assertTabShown(main, ShouTuFragment.class, R.id.main_image_tab3, R.drawable.ico_main_hd_normal);
        phone.step("tap:main_ll_tab4");
        assertTabShown(main, MineFragment.class, R.id.main_image_tab4, R.drawable.ico_main_mine_press);
    }

    private static int icon(Activity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Only the fragment of the given class may be visible; the message names any BaseFragment that
     * breaks this.
     */
    private static void assertTabShown(MainActivity main, Class<? extends Fragment> page, int tabIcon, int drawable) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) assertEquals(f.getClass().getSimpleName(), f.getClass() == page, f.isVisible());
        }
        assertEquals(drawable, icon(main, tabIcon));
    }

    @Test
    public void aHighlightedTabBeyondTheMenuIsNotShown() throws Exception {
        TestAccounts.signInNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the start-up calls finish, so their own menu answer cannot overwrite the one
        // injected below.
        Screens.settle();
        BottomMenuDataResponse reply = new Gson().fromJson(
                "{ret:'ok',datas:{menu:{highlight:1,highlightIndex:4,list:[{url:'a'},{url:'b'},{url:'c'}]}}}", BottomMenuDataResponse.class);
        // handleBottomMenu is private and reached by reflection; renaming it breaks this test only
        // at run time.
        Method handle = MainActivity.class.getDeclaredMethod("handleBottomMenu", BottomMenuDataResponse.class);
        handle.setAccessible(true);
        handle.invoke(main, reply);
        assertEquals(View.GONE, main.findViewById(R.id.main_ll_tab_center).getVisibility());
        assertEquals("c", pref(AppConfig.instance.getQuestUrlKey()));
    }

    @Test
    public void backAsksForTheExitDialogWhereCancelStaysAndExitLeaves() throws Exception {
        Device phone = new Device();
        Activity main = mainWithHome(phone);
        phone.step("back");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        CharSequence done = ((TextView) dialog.findViewById(R.id.exit_dialog_done)).getText();
        assertTrue(done.toString(), done.toString().startsWith("今天已赚"));
        // The earned amount is coloured by exactly one span.
        assertEquals(1, ((Spanned) done).getSpans(0, done.length(), ForegroundColorSpan.class).length);

        phone.step("tap:exit_dialog_cancel");
        // Cancel closes the dialog and keeps Main open.
        assertFalse(dialog.isShowing() || main.isFinishing());
        phone.step("back");
        phone.step("tap:exit_dialog_exit");
        assertTrue(phone.events().contains("closes MainActivity"));
    }

    @Test
    public void withoutAnExitDialogTheFirstBackOnlyWarns() throws Exception {
        // an account the server doesn't know: no exit dialog for it
        SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.keys.getOpenIdKey(), "zx-unknown");
        // Cleared together with the openId so the launch ends on Main.
        SharedPrefsUtil.putInt(MyApplication.mappContext, AppConfig.keys.getGotoBindMobileKey(), 0);
        Device phone = new Device();
        Activity main = phone.step("launch");
        phone.step("back");
        // The first back only warns; the event list is printed if the toast differs.
        assertEquals(phone.events().toString(), "在按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ExitDialog));
    }
}
