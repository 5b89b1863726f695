package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * 获取我的收藏文章列表
 *
 * [openid=app_uuid&page=1&pagesize=10]
 */
data class CollectListRequest(
    val openid: String,
    val page: Int,
    val pagesize: String = "10",
) : Serializable
