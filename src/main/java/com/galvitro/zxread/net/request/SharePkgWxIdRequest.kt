/*
 * Serializable request that carries a sharepackage name together with fixed code, simNum and ce
 * values.
 */
package com.galvitro.zxread.net.request

import java.io.Serializable

data class SharePkgWxIdRequest(val sharepackage: String) : Serializable {
    /**
     * These values are set outside the constructor, so equality compares only sharepackage.
     */
    val code: String = "C003"
    val simNum: String = "12345"
    val ce: String = "android"
}
