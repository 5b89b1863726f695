// Stand-in for the shuzilm device-id SDK's Main (vendor SDK, not served): the device id is a random id made once and
// kept on the device; getQueryID hands it to the listener.
package cn.shuzilm.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Main {
    public static void init(Context context, String apiKey) {
        queryId(context);
    }

    public static void getQueryID(Context context, String channel, String message, int option, Listener listener) {
        listener.handler(queryId(context));
    }

    private static synchronized String queryId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("shuzilm", Context.MODE_PRIVATE);
        String id = prefs.getString("query_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("query_id", id).apply();
        }
        return id;
    }
}
