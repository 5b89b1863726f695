/*
 * Serializable reward dialog event keyed by type.
 */
package com.galvitro.zxread.bean

import java.io.Serializable

/**
 * showMsg is optional, so callers may pass type alone.
 */
data class EventShowRewardDialog(
    val type:String,
    val showMsg:String = "恭喜，已获得阅读收益"
): Serializable{
    override fun toString(): String {
        return "EventShowRewardDialog(type=$type, showMsg=$showMsg)"
    }

}
