package com.galvitro.zxread.net.request

import com.galvitro.zxread.base.MyApplication
import com.galvitro.zxread.utils.DeviceUtils
import java.io.Serializable

/**
 * 微信登录所需参数
 */
data class LoginWXRequest(
    val wxcode: String,//请求码
    val upopenid: String,
    val copydata: String = "", //邀请码
    val mobileplus: String = "",//服务器返回邀请码
    val os: String = "android",//平台
    val appkey: String = "YOUR_WECHAT_APP_ID",// 微信应用ID
    val channel: String = DeviceUtils.getAppChannel(MyApplication.mappContext),//渠道信息
) : Serializable
