/*
 * Receives an image merge outcome: a success flag, the resulting bitmap and a status message.
 */
package com.galvitro.zxread.utils.image;

import android.graphics.Bitmap;

public interface BitmapMergeCallback {
       void callBack(boolean isSuccess, Bitmap bitmap, String msg);
   }
