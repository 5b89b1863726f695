package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 * 获取菜单信息等
 *
 * [applist=A,B,C,D&mobileinfo=mi7]
 */
data class BottomMenuRequest(
    val openid: String,
    val applist: String,
    val mobileinfo: String = "",
) : Serializable
