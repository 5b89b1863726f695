/*
 * Serializable value wrapping a single artId string, printed by toString.
 */
package com.galvitro.zxread.bean

import java.io.Serializable

data class EventAllCommentList (val artId : String):Serializable{
    override fun toString(): String {
        return "EventAllCommentList(artId=$artId)"
    }
}
