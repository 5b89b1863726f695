package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * 福利任务计费上报 (staytime: 停留毫秒数)
 */
data class UserFuliTaskJFRequest(
    val pid: String,
    val openid: String,
    val staytime: String,
    val listtime: String,
    val timestamp: String,
) : Serializable
