package com.galvitro.zxread.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.activity.collect.CollectActivity;
import com.galvitro.zxread.activity.dialog.NewUserRewardDialog;
import com.galvitro.zxread.activity.main.MainActivity;
import com.galvitro.zxread.activity.web.DoWebViewActivity;
import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.net.client.ApiHttpClient;
import com.galvitro.zxread.net.request.HuDongAdRewardRequest;
import com.galvitro.zxread.utils.AccountPrefs;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.SharedPrefsUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import zxread.device.Device;

@RunWith(Device.Phone.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MineFragmentTest {

    /**
     * Casts to TextView, so it throws if the id names another kind of view, and fails with a null
     * pointer if the id is not on that page.
     */
    public static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Signs in a new user and opens the Main page, the new-user red packet closed; guide 0 = the money guide shows. */
    public static Device mainOf(int moneyGuide) throws Exception {
        TestAccounts.signInNewUser();
        Device phone = new Device();
        // The fresh account's launch opens the new-user red packet; this back closes it and leaves
        // Main in front.
        phone.step("launch");
        phone.step("back");
        // Written after start-up, so it overrides whatever start-up stored under this key.
        SharedPrefsUtil.putInt(MyApplication.mappContext, AppConfig.instance.getFxstKey(), moneyGuide);
        return phone;
    }

    /**
     * Matches only the start of the Intent's text after "Intent { ", so intentStart must begin
     * with its first printed field, such as act= or dat=.
     */
    static boolean left(Device phone, String intentStart) {
        return phone.events().stream().anyMatch(e -> e.startsWith("leaves the app: Intent { " + intentStart));
    }

    @Test
    public void mineShowsTheServerAccountTheMoneyGuideThenTheFxstRedPacketAndUpdatesWhenShownAgain() throws Exception {
        // Guide 0, so the money guide is up when Mine first opens and takes the first tap on the
        // points row.
        Device phone = mainOf(0);
        Activity main = phone.step("tap:main_ll_tab4");
        assertTrue(text(main, R.id.mine_top_user_info_nick).startsWith("用户"));
        assertTrue(text(main, R.id.mine_top_user_info_inv_code).matches("邀请码: \\d+"));
        // A new account starts with a balance of 0.
        assertEquals("0", text(main, R.id.mine_top_user_info_jifen_bottom_text));
        assertEquals("提现", text(main, R.id.mine_center_menu_tx_text));

        // the guide takes the next tap and gives way to the "fxst" red packet
        Activity packet = phone.step("tap:mine_top_user_info_jifen_layout");
        assertTrue(packet instanceof NewUserRewardDialog);
        assertEquals("获得一个收徒红包", text(packet, R.id.dialog_new_user_kai_title_type));
        phone.step("back");

        // Reports an ad reward for the signed-in account straight to the server and blocks until
        // it answers, so the balance changes without any tap in the app.
        String json = new Gson().toJson(new BaseRequest<>(new HuDongAdRewardRequest(
                AccountPrefs.instance.getOpenId(), "mine", Arrays.asList("a", "b"), "1")));
        ApiHttpClient.getInstance().getApiService().getHuDongRewardData(AppConfig.getHuDongRewardUrl(), json).blockingFirst();
        // Leaving Mine and coming back must refetch the account; without the refetch the old "0"
        // would stay.
        phone.step("tap:main_ll_tab1");
        main = phone.step("tap:main_ll_tab4");
        // The balance goes from 0 to 20 after this one reward.
        assertEquals("20", text(main, R.id.mine_top_user_info_jifen_bottom_text));
    }

    @Test
    public void theNotificationBarHeaderCentreBannerAndBottomMenusOpenTheirPages() throws Exception {
        Device phone = mainOf(1);
        Activity main = phone.step("wait");
        // Notifications are switched off before Mine opens, so the prompt to turn them on has to
        // show.
        shadowOf(main.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        phone.step("tap:main_ll_tab4");
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_push_open_layout).getVisibility());
        phone.step("tap:mine_push_open_btn");
        assertTrue(left(phone, "act=android.settings.APP_NOTIFICATION_SETTINGS"));
        phone.step("back");

        phone.step("tap:mine_top_user_info_inv_code_copy");
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = MyApplication.mappContext.getSystemService(ClipboardManager.class);
        // The clipboard holds the bare code, while the label puts it after the "邀请码: " prefix.
        assertEquals(text(main, R.id.mine_top_user_info_inv_code), "邀请码: " + clipboard.getPrimaryClip().getItemAt(0).getText());

        Activity page = phone.step("tap:mine_top_user_info_today_layout");
        assertTrue(page instanceof DoWebViewActivity);
        assertTrue(page.getIntent().getStringExtra("loadUrl").endsWith("/zxyd/h5/income.html"));
        phone.step("back");
        page = phone.step("tap:mine_center_menu_kf_layout");
        assertTrue(page.getIntent().getStringExtra("loadUrl").endsWith("/zxyd/h5/kefu.html"));
        phone.step("back");

        // Brings the bottom menu list on screen before its rows are tapped by index.
        phone.step("swipe:up");
        assertTrue(phone.step("tap:mine_bottom_menu_list#0") instanceof CollectActivity);
        phone.step("back");
        phone.step("tap:mine_bottom_menu_list#1");
        assertEquals("是否打开QQ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // button1 is the alert's positive button, so this accepts opening the other app.
        phone.step("tap:button1");
        assertTrue(left(phone, "dat=mqqopensdkapi://bizAgent/"));
        phone.step("back");

        // the banner's "task" entry brings Main back on the Quest tab
        main = phone.step("tap:mine_center_menu_banner_layout");
        assertTrue(main instanceof MainActivity);
        assertTrue(main.findViewById(R.id.quest_web).isShown());
    }

    @Test
    public void theShareRowSharesThroughShareHelperWithAStoredSharePackageElseThroughTheSystem() throws Exception {
        Device phone = mainOf(1);
        phone.step("tap:main_ll_tab4");
        phone.step("tap:mine_center_menu_share_wx_layout");
        assertEquals("没有找到微信", ShadowToast.getTextOfLatestToast());
        // When the share app is missing, a toast is the whole outcome and no intent leaves the
        // app.
        assertFalse(phone.events().stream().anyMatch(e -> e.startsWith("leaves the app")));

        // Cleared so the toast checked at 138 has to come from the share dialog, not from the
        // earlier tap.
        ShadowToast.reset();
        phone.step("tap:mine_center_menu_share_qr_layout");
        TextView first = ShadowDialog.getLatestDialog().findViewById(R.id.item_bottom_share_bottom_text);
        assertEquals("微信", first.getText().toString());
        phone.step("tap:share_dialog_list#0");
        assertEquals(phone.events().toString(), "没有找到微信", ShadowToast.getTextOfLatestToast());

        // With the stored share package and app id emptied, the next shares use system intents
        // instead of ShareHelper.
        SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.instance.getSharePkgKey(), "");
        SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.instance.getShareAppIdKey(), "");
        phone.step("tap:mine_center_menu_share_pyq_layout");
        assertTrue(left(phone, "act=android.intent.action.CHOOSER"));
        phone.step("back");
        phone.step("tap:mine_center_menu_share_qr_layout");
        // Without this wait no SEND intent has left yet.
        phone.step("wait"); // the picture downloads first
        // The image share is addressed to an explicit component, not to a chooser.
        assertTrue(phone.events() + " " + ShadowToast.getTextOfLatestToast(), phone.events().stream().anyMatch(e -> e.startsWith("leaves the app: Intent { act=android.intent.action.SEND typ=image/*")
                && e.contains("cmp=com.tencent.mm/.ui.tools.ShareImgUI")));
    }
}
