/*
 * Callback receiving the dialog that produced a result, and that result string.
 */
package com.galvitro.zxread.listener;

import android.app.Dialog;

/** 公用Dialog操作回调
 */
public interface DialogResultListener {
    void onResult(Dialog mDialog, String result);
}
