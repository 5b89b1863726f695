/*
 * Static helpers for text that moves between the app and the outside: substring matching, URL
 * encoding, adding a scheme to scheme-relative links, writing and reading the system clipboard,
 * and reading two share settings from shared preferences. No state is kept between calls. The
 * preference getters and the copy toast both go through the application context held by
 * MyApplication.
 */
package com.galvitro.zxread.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.galvitro.zxread.base.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ClipboardUrlUtils {
    /**
     * Returns true as soon as any entry of matches occurs as a substring of input, and false for a
     * null or empty list. Example: input "abc" with ["x", "bc"] gives true on the second entry.
     */
    public static boolean containsAnyOf(String input, List<String> matches) {
        if (matches!=null&&matches.size()>0)
        {
            for (String match : matches) {
                if (input.contains(match)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 编码
     */
    public static  String urlEncode(String text) {
        // Encodes as form data in UTF-8, so a space becomes "+" and "/" becomes %2F. An encoding
        // failure yields an empty string.
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String getWechatSharePkg() {
        return SharedPrefsUtil.getString(MyApplication.Companion.getMappContext(), AppConfig.savedKeys.getSharePkgKey(), "");
    }

    public static  String getWechatShareAppId() {
        return SharedPrefsUtil.getString(MyApplication.Companion.getMappContext(), AppConfig.savedKeys.getShareAppIdKey(), "");
    }


    /**
     * True if either stored value is non-empty. Both getters default to the empty string when the
     * key is missing.
     */
    public static boolean hasWechatShareApp() {
        return !"".equals(getWechatSharePkg()) || !"".equals(getWechatShareAppId());
    }

    public static String addHttpPrefix(String url)
    {
        if (url.startsWith("//"))
        {
            Log.i("TAG", "startsWith // =>");
            url= "http:"+url;
        }
        else
        {
            Log.i("TAG", "!!!!startsWith // =>");
        }
        return url;
    }
    public static void copyToClipboard(String text, Context context) {
        // 兼容android3.0以下
        try {
            // Above API 11 the content ClipboardManager with ClipData is used, otherwise the older
            // text ClipboardManager. The toast shows only if no exception occurred, and any
            // exception is swallowed without feedback.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("data", text);
                    clipboard.setPrimaryClip(clip);
                }
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里
                if (clipboard != null) {
                    clipboard.setText(text);
                }
            }
            DeviceUtils.showToast("复制成功!");
        } catch (Exception e) {
        }
    }

    /**
     * 获取剪切板中的文本
     */
    public static String readClipboardText(Context context) {
        // Gets a handle to the clipboard service.
        String text="";
        try {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData data = clipboard.getPrimaryClip();
                // Only the first item's text is read. A missing clip, zero items or a non-text
                // first item leaves the result empty.
                if (clipboard.hasPrimaryClip()
                        && data != null && data.getItemCount() > 0
                        && data.getItemAt(0).getText() != null) {
                    // This gets the item from the clip data at index=0
                    ClipData.Item item = data.getItemAt(0);
                    // This coerces the clip data item to text and returns it.
                    text=item.getText().toString();
                    // Text containing a space, single quote, double quote or "{" is discarded, so
                    // a clipboard value "a b" returns "" while "abc" is returned as is.
                    if (text.contains(" ") ||text.contains("'") ||text.contains("\"") ||text.contains("{"))
                    {
                        Log.i("TAG", "获取到剪切板数据 包含 ,\",',{");
                        text="";
                    }
                }
            }

        } catch (Exception e) {
            // Any failure while reading the clipboard also returns the empty string.
            text="";
        }
        return text;
    }
}
