package com.galvitro.zxread.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.TestApps;
import com.galvitro.zxread.activity.main.MainActivity;
import com.galvitro.zxread.activity.web.HuDongWebActivityTest;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.bean.EventUserSignShareEntity;
import com.galvitro.zxread.bean.UserSignSuccessEvent;
import com.galvitro.zxread.net.response.BottomMenuDataResponse.DatasBean.SignsBean;
import com.galvitro.zxread.net.response.UserSignShareResponse;
import com.galvitro.zxread.utils.AccountPrefs;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.SharedPrefsUtil;
import com.galvitro.zxread.utils.StoragePaths;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.ArrayList;

import zxread.device.Device;

/** The daily sign-in card, its share poster, and Main billing the sign-in. */
@RunWith(Device.Phone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserSignDialogTest {
    private ActivityController<MainActivity> main;

    /** A new account past its new-user red packet opens Main: the config reply brings the seven-day card. */
    private DialogFragment signCard() throws Throwable {
        TestApps.newUserPastItsRedPacket();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return TestApps.dialog(main.get(), "userSignDialog");
    }

    private DialogFragment poster() throws Throwable {
        // One-key share closes the card and opens the poster dialog.
        signCard().getView().findViewById(R.id.pop_user_sign_one_key_btn).performClick();
        return TestApps.dialog(main.get(), "userSignShareDialog");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The share URL in the QR code of a merged poster (picSize 750,1334; QR code at 275,900, 200 wide). */
    private static String qrCode(Bitmap poster) throws Exception {
        // The merged bitmap must have the picSize 750x1334, or the crop offsets below miss the
        // code.
        assertEquals(750, poster.getWidth());
        assertEquals(1334, poster.getHeight());
        int[] pixels = new int[240 * 240];
        // Crops 240x240 from (255,880) to (495,1120): the 200-wide code at (275,900) with a
        // 20-pixel margin on every side. The margin leaves space around the code for the reader to
        // find it.
        poster.getPixels(pixels, 0, 240, 255, 880, 240, 240);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)))).getText();
    }

    /** Something drawn where the user code goes (100,600) on the poster's one-colour background. */
    private static boolean userCodeWritten(Bitmap poster) {
        for (int x = 100; x < 200; x++) {
            for (int y = 600; y < 630; y++) {
                // Scans a 100x30 box from (100,600) against the pixel at (10,10), taken as
                // background. Any differing pixel counts as the user code drawn.
                if (poster.getPixel(x, y) != poster.getPixel(10, 10)) return true;
            }
        }
        return false;
    }

    @Test
    public void theCardShowsTheSevenDaysAndOneKeyShareOpensThePosterWithItsTip() throws Throwable {
        View card = signCard().getView();
        // Values from the seeded config: day 1 pays 10, day 7 pays 100. Day 1 is not signed yet,
        // so it shows no tick.
        assertEquals("1天", text(card, R.id.pop_user_sign_day01_day_text));
        assertEquals("10", text(card, R.id.pop_user_sign_day01_reward_num));
        assertEquals("7天", text(card, R.id.pop_user_sign_day07_day_text));
        assertEquals("100", text(card, R.id.pop_user_sign_day07_reward_num));
        assertEquals(View.GONE, card.findViewById(R.id.pop_user_sign_day01_sign_finish).getVisibility());

        card.findViewById(R.id.pop_user_sign_one_key_btn).performClick();
        View poster = TestApps.dialog(main.get(), "userSignShareDialog").getView();
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("userSignDialog") == null);
        assertEquals("分享到朋友圈", text(poster, R.id.pop_user_sign_share_in_share_btn_text));
        TextView tip = poster.findViewById(R.id.pop_user_sign_share_in_center_text);
        assertEquals("分享签到海报\n好友扫码立得现金", tip.getText().toString());
        Spanned tipText = (Spanned) tip.getText();
        // The first coloured span must cover exactly 立得现金.
        ForegroundColorSpan red = tipText.getSpans(0, tip.length(), ForegroundColorSpan.class)[0];
        assertEquals("立得现金", tipText.subSequence(tipText.getSpanStart(red), tipText.getSpanEnd(red)).toString());
        assertTrue(TestApps.settleUntil(() -> ((ImageView) poster.findViewById(R.id.pop_user_sign_share_in_bg)).getDrawable() != null));
    }

    @Test
    public void aTipWithASingleSlashShowsWithoutARedPart() throws Throwable {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        UserSignShareResponse.DatasBean poster = new Gson().fromJson("{inPicUrl:'',shareContent:'分享到朋友圈',tipContent:['好友扫码/立得现金'],"
                + "usercodeFontSize:'24',usercodeColor:'#333333',usercodePosition:'100,600',outPicUrl:'',picSize:'750,1334',"
                + "qrcodeSize:'200,200',qrcodePosition:'275,900'}", UserSignShareResponse.DatasBean.class);
        // This EventBus post opens the poster without the card. Main is set up first so it is
        // there to receive the post.
        EventBus.getDefault().post(new EventUserSignShareEntity(poster));
        View shown = TestApps.dialog(main.get(), "userSignShareDialog").getView();
        // The single slash is dropped from the text shown.
        assertEquals("好友扫码立得现金", text(shown, R.id.pop_user_sign_share_in_center_text));
    }

    @Test
    public void sharingThePosterSendsTheMergedImageToWeChatAndMainBillsTheSignInWhenBack() throws Throwable {
        Device.install("com.tencent.mm");
        View poster = poster().getView();
        // Waits until the share package is stored. Tapping earlier takes the system-share path
        // tested below.
        assertTrue(TestApps.settleUntil(() -> !SharedPrefsUtil.getString(MyApplication.mappContext, AppConfig.savedKeys.getSharePkgKey(), "").isEmpty()));
        poster.findViewById(R.id.pop_user_sign_share_in_share_btn).performClick();

        Intent wechat = TestApps.started("com.tencent.mm");
        // Scene 1 sends the poster to moments, matching the button's 分享到朋友圈.
        assertEquals(1, wechat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        byte[] image = wechat.getByteArrayExtra("_wximageobject_imageData");
        Bitmap merged = BitmapFactory.decodeByteArray(image, 0, image.length);
        // The QR code must hold the invite link with this user's code and target=weixintmline. The
        // port changes between runs, hence \\d+.
        assertTrue(qrCode(merged).matches("http://127\\.0\\.0\\.1:\\d+/zxyd/h5/invite\\.html\\?code=" + AccountPrefs.instance.getUserCode() + "&target=weixintmline"));
        assertTrue(userCodeWritten(merged));

        // This lifecycle round trip is what triggers the billing; the reward shown is day 1's 10
        // coins.
        main.pause().stop().restart().resume(); // back from WeChat
        assertEquals("签到成功+10金币", HuDongWebActivityTest.reward(main.get()));
    }

    @Test
    public void withoutAStoredSharePackageThePosterGoesToTheSystemShare() throws Throwable {
        View poster = poster().getView();
        TestApps.settleUntil(() -> !SharedPrefsUtil.getString(MyApplication.mappContext, AppConfig.savedKeys.getSharePkgKey(), "").isEmpty());
        // Both the share package and the app id are cleared after the config stored them, so the
        // poster falls back to the system share.
        SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.savedKeys.getSharePkgKey(), "");
        SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.savedKeys.getShareAppIdKey(), "");
        poster.findViewById(R.id.pop_user_sign_share_in_share_btn).performClick();

        Intent send = TestApps.started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galvitro.zxread.zxyd_file_provider", image.getAuthority());
        // The poster is written to ShareImage/abcd.jpg, the path the QQ image share also uses, and
        // is shared through the app's FileProvider.
        assertTrue(image.getPath().endsWith("/ShareImage/abcd.jpg"));
        Bitmap merged = BitmapFactory.decodeStream(new FileInputStream(StoragePaths.ROOT_DIR + "ShareImage/abcd.jpg"));
        assertTrue(qrCode(merged).contains("/zxyd/h5/invite.html?code="));
    }

    @Test
    public void aSecondSignInTheSameDayIsNotBilledAgain() throws Throwable {
        TestAccounts.signInNewUser();
        // Today is already marked as signed, so the sign-in event ends in a billing-failure toast
        // instead of a reward.
        TestApps.signToday();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        EventBus.getDefault().post(new UserSignSuccessEvent("suc"));
        // The billing runs on resume after the sign-in event, so a pause and resume set it off.
        main.pause().resume();
        assertTrue(TestApps.settleUntil(() -> "计费失败:今日已签到".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void signedDaysShowRedWithATickAndTheOthersGrey() throws Throwable {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ArrayList<SignsBean> days = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            SignsBean day = new SignsBean();
            day.setDay(i + "天");
            day.setGold("" + 10 * i);
            // Days 1 and 2 are signed (check 1) and days 3 to 7 are not. Days 2 and 3 are the
            // boundary checked below.
            day.setCheck(i <= 2 ? 1 : 0);
            days.add(day);
        }
        Bundle args = new Bundle();
        args.putSerializable("sign", days);
        UserSignDialog card = new UserSignDialog();
        card.setArguments(args);
        main.get().getSupportFragmentManager().beginTransaction().add(card, "userSignDialog").commitNow();
        View view = card.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.pop_user_sign_day02_sign_finish).getVisibility());
        // getCreatedFromResId gives the drawable's resource id, so red against grey is checked by
        // id, not by pixels.
        assertEquals(R.drawable.ico_user_sign_red, shadowOf(((ImageView) view.findViewById(R.id.pop_user_sign_day02_image_bg)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, view.findViewById(R.id.pop_user_sign_day03_sign_finish).getVisibility());
        assertEquals(R.drawable.ico_user_sign_gray, shadowOf(((ImageView) view.findViewById(R.id.pop_user_sign_day03_image_bg)).getDrawable()).getCreatedFromResId());
    }
}
