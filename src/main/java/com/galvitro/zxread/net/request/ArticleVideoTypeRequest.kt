package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 *  描述 : 文章视频类型的请求数据
 */
data class ArticleVideoTypeRequest(

    val openid: String,
    val video: String? =null

) : Serializable
