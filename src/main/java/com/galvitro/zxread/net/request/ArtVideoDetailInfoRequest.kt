package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 *  description : 文章视频详细内容的请求数据
 */
data class ArtVideoDetailInfoRequest(
    val openid: String,
    val art_id:String,

    ) : Serializable
