package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * 评论点赞请求 (comment_level: 0 一级评论, 1 二级评论)
 */
data class NewZanRequest(
    var openid: String? = null,
    var art_id: String? = null,
    var art_typid: String? = null,
    var req_id: String? = null,
    var comment_id: String? = null,
    var comment_level: String? = null,
) : Serializable
