package com.galvitro.zxread;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.net.AppUrl;
import com.galvitro.zxread.utils.AppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Screens opened the way the app opens them, without the phone's steps: the app's time, its server calls, taps. */
public final class Screens {
    /**
     * Holds every screen that follow() builds, so that returnTo() and closeAll() can find it
     * later. Screens built in other ways are never added here.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** The server's address for a path such as "zxyd/art/1001.html?articleID=1001". */
    public static String url(String path) {
        // String.replace swaps every occurrence of "zxyd/call.action". If APP_URL does not contain
        // it, the address comes back unchanged and the path is dropped.
        return AppUrl.APP_URL.replace("zxyd/call.action", path);
    }

    /** A page to start screens from with the app's ActivityNavigator. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The intent the app started last (null: none). */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the app started last and lets it load. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() throws Exception {
        // This is null when nothing was started, so follow() then fails with a
        // NullPointerException. Each intent can be read once, so calling started() before follow()
        // consumes it.
        Intent intent = started();
        // asSubclass throws ClassCastException if the started component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(screen);
        settle();
        return (T) screen.get();
    }

    /** Pauses and resumes the screen, as when the user comes back to it. */
    public static void comeBack(Activity screen) throws InterruptedException {
        returnTo(screen);
        settle();
    }

    /** The user comes back to the screen; none of the app's time passes yet. */
    public static void returnTo(Activity screen) {
        // Screens are matched by identity. A screen that follow() did not open is silently left
        // alone.
        for (ActivityController<?> c : OPEN) if (c.get() == screen) c.pause().stop().restart().start().resume();
    }

    /** Closes the screens the test opened (they leave EventBus). */
    public static void closeAll() {
        // Screens the test already destroyed are skipped and are not destroyed a second time.
        for (ActivityController<?> c : OPEN) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        OPEN.clear();
    }

    /** Moves the app's clock ~1.5 s while its background calls to the server finish. */
    public static void settle() throws InterruptedException {
        // Runs 15 slices of 100 ms, which is 1.5 s of main-looper time. The 40 ms real sleep in
        // each slice lets background threads finish and post their results. That costs about 0.6 s
        // of wall time.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    /** Taps the view with that id in row n of the list, and lets the app answer. */
    public static void tapRow(RecyclerView list, int n, int id) throws InterruptedException {
        // The row must be laid out, otherwise the view holder is null. If the row itself carries
        // the id, the row is tapped; otherwise the child view with that id is tapped.
        View row = list.findViewHolderForAdapterPosition(n).itemView;
        (row.getId() == id ? row : row.findViewById(id)).performClick();
        settle();
    }

    /** Types the text into the open comment box and sends it. */
    public static void writeComment(FragmentActivity screen, String text) throws InterruptedException {
        // Idling first commits the dialog fragment that the earlier tap showed, so it can be found
        // under "commentDialog".
        shadowOf(Looper.getMainLooper()).idle();
        View box = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("commentDialog")).getView();
        ((EditText) box.findViewById(R.id.comment_dialog_input)).setText(text);
        box.findViewById(R.id.comment_dialog_send).performClick();
        settle();
    }

    /** A form call to the server as the app makes it (for what a test needs to exist first). */
    public static JsonObject call(String opttype, Object pars) throws Throwable {
        // postSync blocks the test thread until the server answers. The reply must be JSON.
        RequestParams params = new RequestParams(AppUrl.APP_URL);
        params.setHeader(AppConfig.HEADER_NAME, AppConfig.HEADER_VALUE);
        params.addBodyParameter("opttype", opttype);
        params.addBodyParameter("jdata", new Gson().toJson(new BaseRequest<>(pars)));
        return new Gson().fromJson(x.http().postSync(params, String.class), JsonObject.class);
    }
}
