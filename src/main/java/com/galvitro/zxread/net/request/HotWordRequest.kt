package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 *  搜索热词请求
 */
data class HotWordRequest(
    var openid: String,
    val pageNo: Int,
    val pageSize: String = "10",
    val os: String = "android"
) : Serializable
