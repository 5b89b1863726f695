package com.galvitro.zxread;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.net.AppUrl;
import com.galvitro.zxread.net.client.ApiHttpClient;
import com.galvitro.zxread.net.request.GuideOpenRedPackageRequest;
import com.galvitro.zxread.net.request.MineInfoRequest;
import com.galvitro.zxread.utils.AccountPrefs;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.StoragePaths;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The phone's side for the dialog, reward and share tests: time passing, other apps installed, server-side setup. */
public final class TestApps {

    /** Moves the app's clock in 100 ms slices (its network calls finish in real time) until the condition holds. */
    public static boolean settleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(60);
        }
        return done.getAsBoolean();
    }

    /** The next page started (by the app or the SDKs in it) whose component or action names it, after the app's time. */
    public static Intent started(String name) throws InterruptedException {
        Intent[] found = new Intent[1];
        settleUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (String.valueOf(i.getComponent()).contains(name) || name.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text of the reward overlay shown on the page, waiting for it (it stays 1.1 s), or null. */
    public static String rewardShown(Activity page) throws InterruptedException {
        View[] reward = new View[1];
        settleUntil(() -> (reward[0] = page.findViewById(android.R.id.content).findViewWithTag("rewardView")) != null);
        return reward[0] == null ? null : ((TextView) reward[0].findViewById(R.id.layout_jifei_text)).getText().toString();
    }

    /**
     * Keeps the phone's external storage where StoragePaths first found it: Robolectric gives each test its own, while
     * StoragePaths and the FileProvider keep the first one they see for the whole run.
     */
    public static void keepStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(StoragePaths.ROOT_DIR).getParent());
    }

    /** Another app on the phone; WeChat carries WeChat's signature, which its SDK checks. */
    public static void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        if (packageName.equals("com.tencent.mm")) {
            Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            signature.setAccessible(true);
            info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        }
        shadowOf(MyApplication.mappContext.getPackageManager()).installPackage(info);
    }

    /** The signed-in account opens a red packet ("xrhb", "fxwz") on the server. */
    public static void openRedPacket(String type) throws Throwable {
        RequestParams params = new RequestParams(AppUrl.APP_URL);
        params.addBodyParameter("opttype", AppConfig.INSTANCE.getOpenRedPacketOptType());
        params.addBodyParameter("jdata", new Gson().toJson(new BaseRequest<>(new GuideOpenRedPackageRequest(type, AccountPrefs.instance.getOpenId()))));
        x.http().postSync(params, String.class);
    }

    /** The signed-in account's sign-in of today, billed on the server. */
    public static void signToday() {
        String json = new Gson().toJson(new BaseRequest<>(new MineInfoRequest(AccountPrefs.instance.getOpenId(), "android")));
        ApiHttpClient.getInstance().getApiService().userSignShareJifeiData(AppConfig.instance.getSignJifeiUrl(), json).blockingFirst();
    }

    /** The server releases an app version ({version, force, message, newapkpath}); gives the one released before. */
    public static String release(String versionJson) throws Throwable {
        RequestParams params = new RequestParams(AppUrl.APP_URL.replace("call.action", "admin/version"));
        params.setAsJsonContent(true);
        params.setBodyContent(versionJson);
        return x.http().postSync(params, String.class);
    }
}
