package com.galvitro.zxread.utils;

import android.util.Log;

import cn.shuzilm.core.Listener;

import kotlin.jvm.internal.Intrinsics;

final class SmIdListener implements Listener {
   public static final SmIdListener instance = new SmIdListener();

   public void handler(String queryId) {
       UploadInfoHelper helper = UploadInfoHelper.instance;
       Intrinsics.checkExpressionValueIsNotNull(queryId, "p0");
       UploadInfoHelper.setSmId(helper, queryId);
       Log.i(UploadInfoHelper.getTag(helper), "smId = " + UploadInfoHelper.getSmId(helper));
       if(UploadInfoHelper.getSmId(helper) != null && !Intrinsics.areEqual(UploadInfoHelper.getSmId(helper), "")) {
           Log.i(UploadInfoHelper.getTag(helper), "smId != null");
           UploadInfoHelper.uploadDeviceInfoFor(helper, "");
       } else {
           UploadInfoHelper.setSmId(helper, "");
           UploadInfoHelper.uploadDeviceInfoFor(helper, "");
       }

   }
}
