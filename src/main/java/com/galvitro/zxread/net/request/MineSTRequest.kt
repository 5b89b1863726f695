/*
 * Immutable request that pairs an openid with a shareTarget string.
 */
package com.galvitro.zxread.net.request

data class MineSTRequest(val openid: String, val shareTarget: String)
