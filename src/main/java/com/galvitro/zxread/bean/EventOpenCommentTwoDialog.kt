package com.galvitro.zxread.bean

import java.io.Serializable

/**
 * @param commentUserName String
 * @param cid String  评论id
 */
data class EventOpenCommentTwoDialog (
    val commentUserName : String,
    val cid : String
):Serializable{
    /**
     * This replaces the generated toString, so new properties must be added here by hand.
     */
    override fun toString(): String {
        return "EventOpenCommentTwoDialog(commentUserName=$commentUserName, cid=$cid)"
    }
}
