package com.galvitro.zxread.utils;

import android.util.Log;

import com.galvitro.zxread.net.client.ApiResponse;
import com.galvitro.zxread.net.response.BaseResponse;

import kotlin.jvm.internal.Intrinsics;

/**
 * 上传手机信息的结果回调
 */

public final class UploadCallback extends ApiResponse {
    @Override
    public void onReqSuccess(Object result) {
        onUploadResult((BaseResponse)result);
    }

    public void onUploadResult(BaseResponse result){
        Intrinsics.checkParameterIsNotNull(result, "result");
        Log.d(UploadInfoHelper.getTag(UploadInfoHelper.instance), "startUploadData::onReqSuccess::[result = " + result.getRet() + "]");
    }

    @Override
    public void onReqFailed(String errMsg) {
        Log.d(UploadInfoHelper.getTag(UploadInfoHelper.instance), "startUploadData::onReqFailed::[errMsg = " + errMsg + "]");
    }

    @Override
    public void onReqComplete() {
    }

    UploadCallback() {
    }
}
