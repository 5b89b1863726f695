/*
 * Serializable event wrapping an optional UserSignShareResponse.DatasBean.
 */
package com.galvitro.zxread.bean

import com.galvitro.zxread.net.response.UserSignShareResponse
import java.io.Serializable

data class EventUserSignShareEntity(
    val data: UserSignShareResponse.DatasBean?
): Serializable{
    /**
     * A null data prints as the text null.
     */
    override fun toString(): String {
        return "EventUserSignShareEntity(data=$data)"
    }
}
