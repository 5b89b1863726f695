/*
 * Serializable value with message, URL and button label.
 */
package com.galvitro.zxread.bean

import java.io.Serializable

/**
 * @param msg String
 * @param url String
 */
data class EventNewUserTxEntity(
    val msg: String,
    val url: String,
    val tipBtn:String = "领取"
):Serializable{
    /**
     * tipBtn defaults when callers supply only msg and url.
     */
    override fun toString(): String {
        return "EventNewUserTxEntity(msg=$msg, url=$url, tipBtn=$tipBtn)"
    }
}
