package com.galvitro.zxread.net.request

import com.galvitro.zxread.net.response.ArtVideoListResponse
import java.io.Serializable

/**
 * 文章/视频列表请求
 * touch_action: down 下拉刷新, up 上拉加载
 */
data class NewArtListRequest(
    var art_type: String = "",
    var openid: String = "",
    var page: Int = 1,
    var touch_action: String = "",
    var last_req: List<ArtVideoListResponse.LastReqBean>? = null,
) : Serializable
