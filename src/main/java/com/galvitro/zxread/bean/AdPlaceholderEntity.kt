/*
 * Serializable value object carrying a single ad placeholder type string.
 */
package com.galvitro.zxread.bean

import java.io.Serializable

data class AdPlaceholderEntity(val type: String): Serializable{
    override fun toString(): String {
        return "AdZhanWeiEntity(type=$type)"
    }
}
