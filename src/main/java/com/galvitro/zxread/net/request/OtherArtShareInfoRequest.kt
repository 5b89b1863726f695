package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * 第三方文章的分享信息请求
 */
data class OtherArtShareInfoRequest(val openid: String, val url: String, val artId: String) : Serializable
