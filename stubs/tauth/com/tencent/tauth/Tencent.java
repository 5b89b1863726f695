// Stand-in for the QQ SDK's Tencent (vendor SDK, not served; sign-in and share service): a share opens QQ's share page
// with the share's parameters in its link when QQ is on the phone; without QQ the listener gets an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class Tencent {
    private static final String QQ = "com.tencent.mobileqq";
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "to_fri", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "to_qzone", params, listener);
    }

    private void share(Activity activity, String target, Bundle params, IUiListener listener) {
        activity.runOnUiThread(() -> {
            try {
                activity.getPackageManager().getPackageInfo(QQ, 0);
            } catch (PackageManager.NameNotFoundException e) {
                listener.onError(new UiError("QQ is not available"));
                return;
            }
            Uri.Builder link = new Uri.Builder().scheme("mqqapi").authority("share").path(target).appendQueryParameter("share_id", appId);
            for (String key : params.keySet()) link.appendQueryParameter(key, String.valueOf(params.get(key)));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, link.build()).setPackage(QQ));
        });
    }
}
