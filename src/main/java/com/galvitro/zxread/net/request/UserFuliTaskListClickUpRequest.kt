package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * 福利任务点击上报
 */
data class UserFuliTaskListClickUpRequest(
    val pid: String,
    val listtime: String,
    val timestamp: String,
    val openid: String,
    val userAgent: String,
    val channel: String,
) : Serializable
