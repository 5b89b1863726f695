package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * 新手红包领取请求 (type: xrhb 新人红包, fxwz 分享文章)
 */
data class GuideOpenRedPackageRequest(val type: String, val openid: String) : Serializable
