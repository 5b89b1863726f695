package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * description: app更新请求
 **/
data class AppUpdateRequest(val code: String = "C004", val ce: String = "android"): Serializable
