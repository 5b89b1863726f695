/*
 * Serializable request holding a mutable openid and an os value that defaults to "android".
 */
package com.galvitro.zxread.net.request

import java.io.Serializable

data class MineInfoRequest(
    var openid: String,
    val os: String = "android"
) : Serializable {
}
