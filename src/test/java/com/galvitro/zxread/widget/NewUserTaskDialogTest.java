package com.galvitro.zxread.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.TestApps;
import com.galvitro.zxread.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import zxread.device.Device;

/** The popup tasks of the config reply. */
@RunWith(Device.Phone.class)
public class NewUserTaskDialogTest {
    private ActivityController<MainActivity> main;

    private boolean gone(DialogFragment popup) throws InterruptedException {
        // True once the dialog has been dismissed and removed from its fragment manager.
        return TestApps.settleUntil(() -> !popup.isAdded());
    }

    @Test
    public void afterTodaysSignInMainShowsThePopupAndATapOpensItsLink() throws Throwable {
        TestApps.newUserPastItsRedPacket();
        // With today's sign-in done, Main shows the task popup and not the sign-in card, as
        // checked next.
        TestApps.signToday();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        DialogFragment popup = TestApps.dialog(main.get(), "newUserTaskDialog");
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("userSignDialog"));
        ImageView picture = popup.getView().findViewById(R.id.image_user_task_pop_content);
        // The picture loads asynchronously, so the test waits for its drawable before tapping it.
        assertTrue(TestApps.settleUntil(() -> picture.getDrawable() != null));

        picture.performClick();
        Intent page = TestApps.started("DoWebViewActivity");
        assertTrue(page.getStringExtra("loadUrl").endsWith("/zxyd/h5/quest.html"));
        assertTrue(gone(popup));
    }

    @Test
    public void eachPictureOpensItsOwnLinkAndCloseCloses() throws Throwable {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle args = new Bundle();
        // picList and linkList are paired by index: the second picture must open the second link.
        args.putStringArrayList("picList", new ArrayList<>(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png")));
        args.putStringArrayList("linkList", new ArrayList<>(Arrays.asList("http://127.0.0.1/a.html", "http://127.0.0.1/b.html")));
        NewUserTaskDialog popup = new NewUserTaskDialog();
        popup.setArguments(args);
        // commitNow, so the dialog's view exists before it is looked up.
        main.get().getSupportFragmentManager().beginTransaction().add(popup, "newUserTaskDialog").commitNow();
        ViewGroup pictures = popup.getView().findViewById(R.id.rl_user_task_pop_layout);
        // The second picture is taken as the view right after the first in
        // rl_user_task_pop_layout, so this relies on the order the pictures are added in.
        View second = pictures.getChildAt(pictures.indexOfChild(popup.getView().findViewById(R.id.image_user_task_pop_content)) + 1);
        second.performClick();
        assertEquals("http://127.0.0.1/b.html", TestApps.started("DoWebViewActivity").getStringExtra("loadUrl"));
        assertTrue(gone(popup));

        // A new instance with the same arguments, because the first one has been dismissed.
        NewUserTaskDialog again = new NewUserTaskDialog();
        again.setArguments(args);
        main.get().getSupportFragmentManager().beginTransaction().add(again, "newUserTaskDialog").commitNow();
        again.getView().findViewById(R.id.image_user_task_pop_close).performClick();
        assertTrue(gone(again));
    }
}
