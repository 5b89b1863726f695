package com.galvitro.zxread.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.TestApps;
import com.galvitro.zxread.activity.main.MainActivity;
import com.galvitro.zxread.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import zxread.device.Device;

/** The update offer of the config reply: version 12 is newer than the app's 11. */
@RunWith(Device.Phone.class)
public class UpdateAppDialogTest {
    private ActivityController<MainActivity> main;

    private DialogFragment offer(String force) throws Throwable {
        return offer(force, "{base}/zxyd/download/zxyd-12.apk");
    }

    private DialogFragment offer(String force, String apk) throws Throwable {
        TestAccounts.signInSeedUser();
        // release swaps in this version reply and returns the one before. The finally block puts
        // it back so later tests see the old reply.
        String before = TestApps.release("{version:'12',force:'" + force + "',message:'新版本:更快更省电',newapkpath:'" + apk + "'}");
        try {
            // Main is built inside the try, so the offer is read while version 12 is served.
            main = Robolectric.buildActivity(MainActivity.class).setup();
            return TestApps.dialog(main.get(), "updateAppDialog");
        } finally {
            TestApps.release(before);
        }
    }

    @Test
    public void aNewerVersionShowsItsMessageAndUpdateDownloadsTheApkAndAsksToInstallIt() throws Throwable {
        // Storage is granted so the update downloads in the app; without it the link goes to the
        // browser, as the next test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DialogFragment offer = offer("0");
        assertEquals("新版本:更快更省电", ((TextView) offer.getView().findViewById(R.id.tv_update_content)).getText().toString());
        assertEquals(View.VISIBLE, offer.getView().findViewById(R.id.image_update_cancle).getVisibility());

        offer.getView().findViewById(R.id.btn_update_now).performClick();
        Intent install = TestApps.started(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.galvitro.zxread.zxyd_file_provider", install.getData().getAuthority());
        // The apk is saved under a fixed name and handed to the installer through the app's
        // FileProvider authority.
        assertTrue(install.getData().getPath().endsWith("/zxyd-update-mobile.apk"));
        assertTrue(new File(StoragePaths.ROOT_DIR + "zxyd-update-mobile.apk").length() > 0);
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().orElseThrow();
        assertEquals("更新中...", shadowOf(progress).getTitle());
    }

    @Test
    public void withoutTheStoragePermissionUpdateOpensTheLinkInTheBrowser() throws Throwable {
        offer("0").getView().findViewById(R.id.btn_update_now).performClick();
        Intent browser = TestApps.started(Intent.ACTION_VIEW);
        assertTrue(browser.getDataString().matches("http://127\\.0\\.0\\.1:\\d+/zxyd/download/zxyd-12\\.apk"));
    }

    @Test
    public void aFailedDownloadOfAForcedUpdateSaysSoAndOffersTheUpdateAgain() throws Throwable {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Force "1" keeps the offer up after the failed download and hides the close icon.
        DialogFragment offer = offer("1", "http://127.0.0.1:9/zxyd-12.apk"); // nothing answers there
        offer.getView().findViewById(R.id.btn_update_now).performClick();
        assertTrue(TestApps.settleUntil(() -> "下载失败,请重试".equals(ShadowToast.getTextOfLatestToast())));
        // The same updateAppDialog is still showing after the failure, so the user can try again.
        assertTrue(TestApps.dialog(main.get(), "updateAppDialog").getDialog().isShowing());
        assertEquals(View.GONE, offer.getView().findViewById(R.id.image_update_cancle).getVisibility());
    }

    @Test
    public void aForcedUpdateCantBeClosed() throws Throwable {
        DialogFragment offer = offer("1");
        assertEquals(View.GONE, offer.getView().findViewById(R.id.image_update_cancle).getVisibility());
        Dialog dialog = offer.getDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Expected to time out. The return is ignored, and the asserts below check that the dialog
        // stayed up.
        TestApps.settleUntil(() -> !dialog.isShowing());
        assertTrue(dialog.isShowing());
        assertTrue(offer.isAdded());
    }
}
