package com.galvitro.zxread.utils;

import android.content.Context;

/**
 * Tips: 二次封装的sharedPreferences
 */
public class SharedPrefsUtil {

    public static void clearAll(Context mContext) {
        mContext.getSharedPreferences("xz_sp", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void putString(Context mContext, String key, String value) {
        mContext.getSharedPreferences("xz_sp", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getString(Context mContext, String key, String defValue) {
        return mContext.getSharedPreferences("xz_sp", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putInt(Context mContext, String key, int value) {
        mContext.getSharedPreferences("xz_sp", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static int getInt(Context mContext, String key, int defValue) {
        return mContext.getSharedPreferences("xz_sp", Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
