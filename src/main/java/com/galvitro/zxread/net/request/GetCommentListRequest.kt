package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * 评论列表请求 (top_id: -1 一级评论, 否则为一级评论id)
 */
data class GetCommentListRequest(
    var openid: String? = null,
    var art_id: String? = null,
    var page: String? = null,
    var pagesize: String? = null,
    var top_id: String? = null,
) : Serializable
