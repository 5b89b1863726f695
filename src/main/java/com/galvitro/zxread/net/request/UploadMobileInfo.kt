package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * 上传的手机信息
 */
class UploadMobileInfo : Serializable {
    var openid = ""
    var simOperatorName = ""
    var mobilesystem = ""
    var mobileip = ""
    var mobileWifiSSID = ""
    var mobileWifiMacAddress = ""
    var mobileWifiIpAddress = ""
    var mobileWifiBSSID = ""
    var mobileSubscriberId = ""
    var mobileProduct = ""
    var mobileNetworkType = ""
    var mobileModel = ""
    var mobileLineNumber = ""
    var mobileIsRoot = ""
    var mobileInstallAppList = ""
    var mobileDeviceId = ""
    var mobileCPUModel = ""
    var mobileCPUFrequency = ""
    var mobileBtName = ""
    var mobileBtMacAddress = ""
    var mobileBrand = ""
    var androidId = ""
    var smid = ""
}
