package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * description: 添加文章收藏的网络请求
 **/
data class AddArtCollectRequest(val openid:String, val art_classify: String, val art_id: String, val art_typid: String, val req_id: String): Serializable
