package com.galvitro.zxread;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.galvitro.zxread.net.AppUrl;
import com.galvitro.zxread.net.request.GuideOpenRedPackageRequest;
import com.galvitro.zxread.net.request.MineInfoRequest;
import com.galvitro.zxread.utils.AccountPrefs;
import com.galvitro.zxread.utils.AppConfig;

import org.robolectric.RuntimeEnvironment;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The phone's side for the dialog, reward and share tests: time passing until something shows, server-side setup. */
public final class TestApps {

    /** Moves the app's clock in 100 ms slices (its network calls finish in real time) until the condition holds. */
    public static boolean settleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 150 slices, which is 15 s of app time and about 9 s of real sleep. It stops
        // early once the condition holds.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(60);
        }
        // Checks again after the loop, so a condition that first holds after the last slice still
        // counts. The result is false if it never held.
        return done.getAsBoolean();
    }

    /** The next page started (by the app or the SDKs in it) whose component, action or package names it, after the app's time. */
    public static Intent started(String name) throws InterruptedException {
        // A one-element array, so the lambda can set the result.
        Intent[] found = new Intent[1];
        settleUntil(() -> {
            // getNextStartedActivity removes each intent it returns. Intents that don't match are
            // dropped for good, while those after the first match are left for later calls.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // String.valueOf keeps a missing component from throwing. name.equals tolerates a
                // null action or package.
                if (String.valueOf(i.getComponent()).contains(name) || name.equals(i.getAction()) || name.equals(i.getPackage())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The dialog the screen shows under that tag, waiting for it (null: none came). */
    public static DialogFragment dialog(FragmentActivity screen, String tag) throws InterruptedException {
        // Gives null if no fragment appeared under the tag within the wait.
        settleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A new account, signed in, that has opened its new-user red packet (Main then goes on to the sign-in or popups). */
    public static void newUserPastItsRedPacket() throws Throwable {
        TestAccounts.signInNewUser();
        Screens.call(AppConfig.INSTANCE.getOpenRedPacketOptType(), new GuideOpenRedPackageRequest("xrhb", AccountPrefs.instance.getOpenId()));
    }

    /** The signed-in account's sign-in of today, billed on the server (Main then offers the popups, not the card). */
    public static void signToday() throws Throwable {
        Screens.call(AppConfig.instance.getSignJifeiUrl(), new MineInfoRequest(AccountPrefs.instance.getOpenId(), "android"));
    }

    /** The server releases an app version ({version, force, message, newapkpath}); gives the one released before. */
    public static String release(String versionJson) throws Throwable {
        // Posts the JSON body to the "admin/version" path, derived from APP_URL, and returns the
        // raw reply text.
        RequestParams params = new RequestParams(AppUrl.APP_URL.replace("call.action", "admin/version"));
        params.setAsJsonContent(true);
        params.setBodyContent(versionJson);
        return x.http().postSync(params, String.class);
    }
}
