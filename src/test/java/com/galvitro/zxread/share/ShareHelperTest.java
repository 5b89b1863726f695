package com.galvitro.zxread.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.TestApps;
import com.galvitro.zxread.bean.BottomShareEntity;
import com.galvitro.zxread.net.AppUrl;
import com.galvitro.zxread.utils.JsShareBridge;
import com.galvitro.zxread.utils.ShareDialogHelper;
import com.galvitro.zxread.utils.StoragePaths;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zxread.device.Device;

/** The share paths: WeChat through its SDK, QQ through its SDK, the clipboard and the system share. */
@RunWith(Device.Phone.class)
public class ShareHelperTest {
    private static final String PICTURE = AppUrl.APP_URL.replace("call.action", "img/a1001.png");
    private static final ShareHelper SHARE = ShareHelper.INSTANCE;

    /** A page's share call, made on the page's own thread. */
    private static void pageShares(JsShareBridge bridge, String target) throws InterruptedException {
        Thread page = new Thread(() -> bridge.shareWithParams(target, "春日散步", "五个好去处", "http://127.0.0.1/zxyd/art/1001.html", PICTURE), "JavaBridge");
        page.start();
        page.join();
    }

    private static Intent toWeChat() throws InterruptedException {
        Intent sent = TestApps.started("com.tencent.mm");
        assertEquals("weixin://sendreq?appid=YOUR_WX_APP_ID", sent.getStringExtra("_mmessage_content"));
        return sent;
    }

    @Test
    public void aPageSharesItsLinkToWeChatChatAndMomentsWithTheServersThumbnail() throws Exception {
        TestApps.install("com.tencent.mm");
        JsShareBridge bridge = new JsShareBridge(Robolectric.setupActivity(Activity.class), Robolectric.setupActivity(Activity.class), false);
        pageShares(bridge, "weixin");
        Intent chat = toWeChat();
        assertEquals(0, chat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("http://127.0.0.1/zxyd/art/1001.html", chat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("春日散步", chat.getStringExtra("_wxobject_title"));
        assertEquals("五个好去处", chat.getStringExtra("_wxobject_description"));
        assertTrue(chat.getByteArrayExtra("_wxobject_thumbdata").length > 0);

        pageShares(bridge, "weixintmline");
        Intent moments = toWeChat();
        assertEquals(1, moments.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("http://127.0.0.1/zxyd/art/1001.html", moments.getStringExtra("_wxwebpageobject_webpageUrl"));
    }

    @Test
    public void videoAndPictureSharesBuildTheirOwnMessages() throws Exception {
        TestApps.install("com.tencent.mm");
        SHARE.shareVideoToSession("http://127.0.0.1/v/2001.mp4", "葱油拌面", "一分钟", PICTURE);
        Intent video = toWeChat();
        assertEquals("http://127.0.0.1/v/2001.mp4", video.getStringExtra("_wxvideoobject_videoUrl"));
        assertEquals(0, video.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(video.getByteArrayExtra("_wxobject_thumbdata").length > 0);
        SHARE.shareVideoToTimeline("http://127.0.0.1/v/2001.mp4", "葱油拌面", "一分钟", PICTURE);
        assertEquals(1, toWeChat().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        SHARE.shareImageUrlToSession(PICTURE);
        Intent picture = toWeChat();
        assertEquals(0, picture.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(picture.getByteArrayExtra("_wximageobject_imageData").length > 0);
        assertTrue(picture.getByteArrayExtra("_wxobject_thumbdata").length > 0);
        SHARE.shareImageUrlToTimeline(PICTURE);
        assertEquals(1, toWeChat().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void withoutWeChatOrQqTheShareSaysSo() throws Exception {
        SHARE.shareLinkToSession("http://127.0.0.1/a.html", "t", "d", PICTURE);
        assertEquals("没有找到微信", ShadowToast.getTextOfLatestToast());
        SHARE.shareToQQ(Robolectric.setupActivity(Activity.class), "t", "d", "http://127.0.0.1/a.html", PICTURE, null);
        assertEquals("没有找到QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqSharesGoToQqAndThePictureIsDownloadedFirst() throws Exception {
        TestApps.install("com.tencent.mobileqq");
        List<String> answers = new ArrayList<>();
        IUiListener listener = new IUiListener() {
            public void onComplete(Object response) {
                answers.add("complete");
            }

            public void onCancel() {
                answers.add("cancel");
            }

            public void onError(UiError error) {
                answers.add(error.errorMessage);
            }
        };
        Activity page = Robolectric.setupActivity(Activity.class);
        SHARE.shareToQQ(page, "t", "d", "http://127.0.0.1/a.html", PICTURE, listener);
        SHARE.shareToQzone(page, "t", "d", "http://127.0.0.1/a.html", new ArrayList<>(Arrays.asList(PICTURE)), listener);
        assertTrue(TestApps.settleUntil(() -> answers.size() == 2));

        File picture = new File(StoragePaths.ROOT_DIR + "ShareImage/abcd.jpg");
        picture.delete();
        SHARE.shareImageToQQ(page, PICTURE, listener);
        assertTrue(TestApps.settleUntil(() -> answers.size() == 3));
        assertTrue(picture.length() > 0);
        assertEquals(Arrays.asList("QQ is not available", "QQ is not available", "QQ is not available"), answers);
    }

    @Test
    public void theShareDialogGivesTheChosenTargetAndCancelGivesNone() throws Exception {
        Activity page = Robolectric.setupActivity(Activity.class);
        List<String> chosen = new ArrayList<>();
        List<BottomShareEntity> targets = Arrays.asList(new BottomShareEntity("weixin", R.drawable.share_wx, "微信"),
                new BottomShareEntity("copylink", R.drawable.share_copy, "复制链接"));
        new ShareDialogHelper(page, targets, (dialog, tag) -> chosen.add(tag)).showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestApps.settleUntil(() -> ((RecyclerView) dialog.findViewById(R.id.share_dialog_list)).getChildCount() == 2);
        ((RecyclerView) dialog.findViewById(R.id.share_dialog_list)).getChildAt(1).performClick();
        assertEquals(Arrays.asList("copylink"), chosen);
        assertTrue(!dialog.isShowing());

        new ShareDialogHelper(page, targets, (d, tag) -> chosen.add(tag)).showDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_cancel).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, chosen.size());
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboardAndSystemShareOpensTheChooser() throws Exception {
        Activity page = Robolectric.setupActivity(Activity.class);
        JsShareBridge bridge = new JsShareBridge(page, page, false);
        bridge.shareWithParams("copylink", "春日散步", "五个好去处", "http://127.0.0.1/zxyd/art/1001.html", PICTURE);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/zxyd/art/1001.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());

        bridge.shareWithParams("system", "春日散步", "五个好去处", "http://127.0.0.1/zxyd/art/1001.html", PICTURE);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("春日散步\nhttp://127.0.0.1/zxyd/art/1001.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
