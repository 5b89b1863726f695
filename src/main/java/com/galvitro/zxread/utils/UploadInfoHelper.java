package com.galvitro.zxread.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.net.client.ApiHttpClient;
import com.galvitro.zxread.net.client.NetworkScheduler;
import com.galvitro.zxread.net.request.UploadMobileInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * 上传手机信息
 */

public final class UploadInfoHelper {
    public static final UploadInfoHelper instance;
    private static String TAG;
    private static String smId;

    public final void startUpload(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Thread thread = new Thread(new UploadRunnable(context));
        thread.start();
    }

    private final void uploadDeviceInfo(String installedApps) {
        Log.i(TAG, "获取数字联盟id = " + smId);

        try {
            int isRoot = DeviceUtils.isRootAvailable(MyApplication.Companion.getMappContext()) ? 1 : 0;
            String[] btList = DeviceUtils.getBluetoothInfo();
            String mobileBtMacAddress = "";
            String mobileBtName = "";
            if (btList != null && btList.length > 1) {
                mobileBtMacAddress = btList[0];
                Intrinsics.checkExpressionValueIsNotNull(mobileBtMacAddress, "btList[0]");
                mobileBtName = btList[1];
                Intrinsics.checkExpressionValueIsNotNull(mobileBtName, "btList[1]");
            }

            String mobileWifiMacAddress = "";
            String mobileWifiIpAddress = "";
            String ssid = "";
            String mobileWifiBSSID = "";
            String mobileNetworkType = "";
            String[] wifiList = DeviceUtils.getWifiInfo(MyApplication.Companion.getMappContext());
            if (wifiList != null && wifiList.length > 4) {
                mobileWifiMacAddress = wifiList[0];
                Intrinsics.checkExpressionValueIsNotNull(mobileWifiMacAddress, "wifiList[0]");
                mobileWifiBSSID = wifiList[1];
                Intrinsics.checkExpressionValueIsNotNull(mobileWifiBSSID, "wifiList[1]");
                mobileWifiIpAddress = wifiList[2];
                Intrinsics.checkExpressionValueIsNotNull(mobileWifiIpAddress, "wifiList[2]");
                ssid = wifiList[3];
                Intrinsics.checkExpressionValueIsNotNull(ssid, "wifiList[3]");
                mobileNetworkType = wifiList[4];
                Intrinsics.checkExpressionValueIsNotNull(mobileNetworkType, "wifiList[4]");
            }

            String cpuModel = "";
            String cpuFrequency = "";

            String[] cpuList = DeviceUtils.getCpuAndStorageInfo();
            if (cpuList != null && cpuList.length > 1) {
                cpuModel = cpuList[0];
                Intrinsics.checkExpressionValueIsNotNull(cpuModel, "cpuList[0]");
                cpuFrequency = cpuList[1];
                Intrinsics.checkExpressionValueIsNotNull(cpuFrequency, "cpuList[1]");
            }


            String mobileProduct = "";
            String mobileBrand = "";
            String mobileModel = "";
            String simOperatorName = "";

            String[] mobileHWList = DeviceUtils.getPhoneInfo(MyApplication.Companion.getMappContext());
            if (mobileHWList != null && mobileHWList.length > 3) {
                mobileProduct = mobileHWList[0];
                Intrinsics.checkExpressionValueIsNotNull(mobileProduct, "mobileHWList[0]");
                mobileBrand = mobileHWList[1];
                Intrinsics.checkExpressionValueIsNotNull(mobileBrand, "mobileHWList[1]");
                mobileModel = mobileHWList[2];
                Intrinsics.checkExpressionValueIsNotNull(mobileModel, "mobileHWList[2]");
                simOperatorName = mobileHWList[3];
                Intrinsics.checkExpressionValueIsNotNull(simOperatorName, "mobileHWList[3]");
            }

            String androidId = DeviceUtils.getAndroidId(MyApplication.Companion.getMappContext());
            String mobileSubscriberId = "";
            String mobileLineNumber = "";
            Context mappContext = MyApplication.Companion.getMappContext();
            String mobileDeviceId = "";
            String[] telephonyIds = DeviceUtils.getTelephonyIds(mappContext);
            if (telephonyIds != null && telephonyIds.length > 2) {
                mobileDeviceId = "" + telephonyIds[0];
                mobileSubscriberId = "" + telephonyIds[1];
                mobileLineNumber = "" + telephonyIds[2];
            }

            UploadMobileInfo uploadMobileInfo = new UploadMobileInfo();
            uploadMobileInfo.setOpenid(AccountPrefs.instance.getOpenId());
            uploadMobileInfo.setSimOperatorName(simOperatorName == null ? "" : simOperatorName);
            uploadMobileInfo.setMobilesystem("android");
            uploadMobileInfo.setMobileip("");
            uploadMobileInfo.setMobileWifiSSID(ssid == null ? "" : ssid);
            uploadMobileInfo.setMobileWifiMacAddress(mobileWifiMacAddress == null ? "" : mobileWifiMacAddress);
            uploadMobileInfo.setMobileWifiIpAddress(mobileWifiIpAddress == null ? "" : mobileWifiIpAddress);
            uploadMobileInfo.setMobileWifiBSSID(mobileWifiBSSID == null ? "" : mobileWifiBSSID);
            uploadMobileInfo.setMobileSubscriberId(mobileSubscriberId == null ? "" : mobileSubscriberId);
            uploadMobileInfo.setMobileProduct(mobileProduct == null ? "" : mobileProduct);
            uploadMobileInfo.setMobileNetworkType(mobileNetworkType == null ? "" : mobileNetworkType);
            uploadMobileInfo.setMobileModel(mobileModel == null ? "" : mobileModel);
            uploadMobileInfo.setMobileLineNumber(mobileLineNumber == null ? "" : mobileLineNumber);
            String isRootText = String.valueOf(isRoot);
            if (isRootText == null) {
                isRootText = "";
            }

            uploadMobileInfo.setMobileIsRoot(isRootText);
            uploadMobileInfo.setMobileInstallAppList(installedApps != null ? installedApps : "");
            uploadMobileInfo.setMobileDeviceId(mobileDeviceId == null ? "" : mobileDeviceId);
            uploadMobileInfo.setMobileCPUModel(cpuModel == null ? "" : cpuModel);
            uploadMobileInfo.setMobileCPUFrequency(cpuFrequency == null ? "" : cpuFrequency);
            uploadMobileInfo.setMobileBtName(mobileBtName == null ? "" : mobileBtName);
            uploadMobileInfo.setMobileBtMacAddress(mobileBtMacAddress == null ? "" : mobileBtMacAddress);
            uploadMobileInfo.setMobileBrand(mobileBrand != null ? mobileBrand : "");
            uploadMobileInfo.setAndroidId(androidId != null ? androidId : "");
            uploadMobileInfo.setSmid(String.valueOf(smId));

            BaseRequest request = new BaseRequest(uploadMobileInfo);
            Gson gson = new Gson();
            String json = gson.toJson(request);
            ApiHttpClient apiHttpClient = ApiHttpClient.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(apiHttpClient, "ApiHttpClient.getInstance()");
            apiHttpClient.getApiService().uploadDevInfoData(AppConfig.instance.getUploadInfoOptType(), json)
                    .compose(NetworkScheduler.compose())
                    .subscribe(new UploadCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private UploadInfoHelper() {
    }

    static {
        TAG = "UploadInfoHelper";
        instance = new UploadInfoHelper();
        TAG = "UploadInfoHelper";
        smId = "";
    }

    public static final String getSmId(UploadInfoHelper helper) {
        return smId;
    }

    public static final void setSmId(UploadInfoHelper helper, String smId) {
        UploadInfoHelper.smId = smId;
    }

    public static final String getTag(UploadInfoHelper helper) {
        return TAG;
    }

    public static final void uploadDeviceInfoFor(UploadInfoHelper helper, String installedApps) {
        helper.uploadDeviceInfo(installedApps);
    }

}
