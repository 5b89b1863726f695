package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * description: add comment request
 **/
data class AddCommentRequest(val openid: String, val art_id: String, val content: String, val top_id: String, val art_typid: String = ""): Serializable
