package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * <p>
 * 手机快速登录获取验证码请求信息
 */
data class LoginMBRequest @JvmOverloads constructor(
    val mobile: String,//手机号
    val pwd: String,//验证码
    val os: String = "android",//平台
) : Serializable
