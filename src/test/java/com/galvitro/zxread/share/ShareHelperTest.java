package com.galvitro.zxread.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galvitro.zxread.R;
import com.galvitro.zxread.Screens;
import com.galvitro.zxread.TestApps;
import com.galvitro.zxread.activity.fragment.EmptyUiListener;
import com.galvitro.zxread.bean.BottomShareEntity;
import com.galvitro.zxread.utils.JsShareBridge;
import com.galvitro.zxread.utils.ShareDialogHelper;
import com.galvitro.zxread.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zxread.device.Device;

/** The share paths: WeChat through its SDK, QQ through its SDK, the clipboard and the system share. */
@RunWith(Device.Phone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareHelperTest {
    private static final String PICTURE = Screens.url("zxyd/img/a1001.png"), LINK = "http://127.0.0.1/zxyd/art/1001.html";
    private static final ShareHelper SHARE = ShareHelper.INSTANCE;

    /** A page's share call (initAndroidShareParmFunc's answer) through the "mobile" bridge. */
    private static void pageShares(JsShareBridge bridge, String target) {
        bridge.shareWithParams(target, "春日散步", "五个好去处", LINK, PICTURE);
    }

    private static int scene(Intent toWeChat) {
        // The default of -1 makes a missing scene extra fail both the 0 (chat) and the 1 (moments)
        // checks.
        return toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1);
    }

    @Test
    public void aPageSharesItsLinkToWeChatChatAndMomentsWithTheServersThumbnail() throws Exception {
        // Installed first so the share has an app to start.
        Device.install("com.tencent.mm");
        Activity page = Screens.host();
        JsShareBridge bridge = new JsShareBridge(page, page, false);
        pageShares(bridge, "weixin");
        Intent chat = TestApps.started("com.tencent.mm");
        assertEquals(0, scene(chat));
        assertEquals(LINK, chat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("春日散步", chat.getStringExtra("_wxobject_title"));
        assertEquals("五个好去处", chat.getStringExtra("_wxobject_description"));
        // The thumbnail is built from the server's picture; an empty array would mean it was never
        // fetched.
        assertTrue(chat.getByteArrayExtra("_wxobject_thumbdata").length > 0);

        pageShares(bridge, "weixintmline");
        Intent moments = TestApps.started("com.tencent.mm");
        assertEquals(1, scene(moments));
        assertEquals(LINK, moments.getStringExtra("_wxwebpageobject_webpageUrl"));
    }

    @Test
    public void videoAndPictureSharesBuildTheirOwnMessages() throws Exception {
        Device.install("com.tencent.mm");
        SHARE.shareVideoToSession("http://127.0.0.1/v/2001.mp4", "葱油拌面", "一分钟", PICTURE);
        Intent video = TestApps.started("com.tencent.mm");
        assertEquals("http://127.0.0.1/v/2001.mp4", video.getStringExtra("_wxvideoobject_videoUrl"));
        assertEquals(0, scene(video));
        // the thumbnail is the whole picture (the server's is a disc in the middle of 480x320) scaled to 150x150:
        // the disc fills its centre, which a 150x150 corner of it would leave empty
        byte[] thumb = video.getByteArrayExtra("_wxobject_thumbdata");
        Bitmap thumbnail = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertNotEquals(thumbnail.getPixel(0, 0), thumbnail.getPixel(75, 75));
        SHARE.shareVideoToTimeline("http://127.0.0.1/v/2001.mp4", "葱油拌面", "一分钟", PICTURE);
        assertEquals(1, scene(TestApps.started("com.tencent.mm")));

        SHARE.shareImageUrlToSession(PICTURE);
        Intent picture = TestApps.started("com.tencent.mm");
        assertEquals(0, scene(picture));
        // A picture share carries the full image and a separate thumbnail.
        assertTrue(picture.getByteArrayExtra("_wximageobject_imageData").length > 0);
        assertTrue(picture.getByteArrayExtra("_wxobject_thumbdata").length > 0);
        SHARE.shareImageUrlToTimeline(PICTURE);
        assertEquals(1, scene(TestApps.started("com.tencent.mm")));
    }

    /** QQ's share page, the next page the app started, with the share in its link. */
    private static Uri toQQ() throws InterruptedException {
        return TestApps.started("com.tencent.mobileqq").getData();
    }

    @Test
    public void qqSharesGoToQqOnceInstalledAndThePictureIsDownloadedFirst() throws Exception {
        Activity page = Screens.host();
        // Without QQ installed the call only shows a toast, and a null listener is accepted on
        // that path.
        SHARE.shareToQQ(page, "t", "d", LINK, PICTURE, null);
        assertEquals("没有找到QQ", ShadowToast.getTextOfLatestToast());

        Device.install("com.tencent.mobileqq");
        // Each QQ share is read back from the link of the next QQ page started: the path names the
        // target and the query carries the share fields.
        SHARE.shareToQQ(page, "t", "d", LINK, PICTURE, new EmptyUiListener());
        Uri chat = toQQ();
        assertEquals("/to_fri", chat.getPath());
        assertEquals(LINK, chat.getQueryParameter("targetUrl"));
        assertEquals(PICTURE, chat.getQueryParameter("imageUrl"));
        SHARE.shareToQzone(page, "t", "d", LINK, new ArrayList<>(Arrays.asList(PICTURE)), new EmptyUiListener());
        assertEquals("/to_qzone", toQQ().getPath());

        File picture = new File(StoragePaths.ROOT_DIR + "ShareImage/abcd.jpg");
        // Deleted first so the length check below proves this call downloaded the picture again.
        picture.delete();
        SHARE.shareImageToQQ(page, PICTURE, new EmptyUiListener());
        // For an image share QQ gets the local file path, not the picture's URL.
        assertEquals(picture.getAbsolutePath(), toQQ().getQueryParameter("imageLocalUrl"));
        assertTrue(picture.length() > 0);
    }

    @Test
    public void cancelClosesTheShareDialogWithoutATarget() {
        List<String> chosen = new ArrayList<>();
        new ShareDialogHelper(Screens.host(), Arrays.asList(new BottomShareEntity("weixin", R.drawable.share_wx, "微信")),
                (dialog, tag) -> chosen.add(tag)).showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_dialog_cancel).performClick();
        // Cancel dismisses the dialog without calling the listener, so no tag is recorded.
        assertTrue(!dialog.isShowing() && chosen.isEmpty());
    }

    @Test
    public void aPagesCopyLinkPutsTheLinkOnTheClipboardAndItsSystemShareOpensTheChooser() {
        Activity page = Screens.host();
        JsShareBridge bridge = new JsShareBridge(page, page, false);
        // copylink puts only the link on the clipboard, not the title.
        pageShares(bridge, "copylink");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());

        pageShares(bridge, "system");
        // The system share wraps its text in a chooser. The text is the title, a newline, then the
        // link.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("春日散步\n" + LINK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
