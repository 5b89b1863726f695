// Stand-in for the QQ SDK's Tencent (vendor SDK, not served; sign-in and share service): there is no QQ here, so every
// share answers its listener with an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        unavailable(activity, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        unavailable(activity, listener);
    }

    private static void unavailable(Activity activity, final IUiListener listener) {
        activity.runOnUiThread(() -> listener.onError(new UiError("QQ is not available")));
    }
}
