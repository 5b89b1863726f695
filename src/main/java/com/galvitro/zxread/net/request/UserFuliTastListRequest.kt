package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * 福利任务列表请求
 */
data class UserFuliTastListRequest(
    val openid: String,
    val isProxy: String,
    val isVpn: String,
    val userAgent: String,
    val channel: String,
) : Serializable
