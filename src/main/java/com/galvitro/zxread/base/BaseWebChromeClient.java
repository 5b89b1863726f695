/*
 * Replaces JavaScript alert and confirm in a WebView with native AlertDialogs titled 温馨提示. Each
 * handler returns true, so the WebView waits for the JsResult. Every path resolves that result: a
 * button tap, a finishing activity, or an exception. The context builds the dialog, and the
 * activity is checked with isFinishing so no dialog opens on a closing screen.
 */
package com.galvitro.zxread.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BaseWebChromeClient extends WebChromeClient {

    /**
     * Context the dialogs are built with.
     */
    private Context mContext = null;
    /**
     * Used only for its isFinishing check.
     */
    private Activity mActivity = null;

    public BaseWebChromeClient(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        try {
            // A finishing activity cannot host a dialog, so the result is cancelled at once and
            // the page script continues.
            if (!mActivity.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("温馨提示");
                // String concatenation turns a null message into the text "null" instead of
                // passing null.
                builder.setMessage(message + "");
                // Not cancelable: back presses or outside taps cannot close the dialog without
                // resolving the result, which would leave the script blocked.
                builder.setCancelable(false);

                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An alert has only this button, and cancel simply releases the waiting
                        // script.
                        result.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                if ((null != dialog) && (!dialog.isShowing())) {
                    dialog.show();
                }
            } else {
                result.cancel();
            }
        } catch (Exception e) {
            // A failure while building or showing the dialog still resolves the result, so the
            // page is not left waiting.
            e.printStackTrace();
            result.cancel();
        }
        return true;

    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        try {
            if (!mActivity.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("温馨提示");
                builder.setMessage(message + "");
                builder.setCancelable(false);

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // cancel makes window.confirm return false in the page.
                        result.cancel();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // confirm makes window.confirm return true.
                        result.confirm();
                    }
                });
                AlertDialog dialog = builder.create();
                if ((null != dialog) && (!dialog.isShowing())) {
                    dialog.show();
                }
            } else {
                result.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.cancel();
        }
        return true;
    }

}
