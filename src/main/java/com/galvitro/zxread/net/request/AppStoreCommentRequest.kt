package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * description: AppStoreCommentRequest
 **/
data class AppStoreCommentRequest(val openid: String, val applist: String, val mobileinfo:String = ""): Serializable
