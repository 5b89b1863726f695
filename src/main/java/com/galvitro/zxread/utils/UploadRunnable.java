package com.galvitro.zxread.utils;

import android.content.Context;
import android.util.Log;

import cn.shuzilm.core.Main;

final class UploadRunnable implements Runnable {
   final Context context;

   public final void run() {
      try {
         Main.init(this.context, "YOUR_SHUZILM_APP_KEY");
         Main.getQueryID(this.context, DeviceUtils.getAppChannel(this.context), AccountPrefs.instance.getOpenId(), 1, SmIdListener.instance);
      } catch (Exception e){
         e.printStackTrace();
         Log.i(UploadInfoHelper.getTag(UploadInfoHelper.instance), "Exception:" + e.getMessage());
         UploadInfoHelper.setSmId(UploadInfoHelper.instance, "");
         UploadInfoHelper.uploadDeviceInfoFor(UploadInfoHelper.instance, "");
      }

   }

   UploadRunnable(Context context) {
      this.context = context;
   }
}
