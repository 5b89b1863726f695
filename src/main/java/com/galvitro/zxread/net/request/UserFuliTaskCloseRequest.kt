package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * 福利任务结束上报
 */
data class UserFuliTaskCloseRequest(
    val pid: String,
    val openid: String,
    val listtime: String,
    val time: String,
) : Serializable
