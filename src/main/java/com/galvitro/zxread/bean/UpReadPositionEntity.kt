/*
 * Serializable signal for reporting reading position, identified by a tag string.
 */
package com.galvitro.zxread.bean

import java.io.Serializable

/**
 * 上报阅读位置
 * @param tag String
 */
data class UpReadPositionEntity(val tag:String):Serializable{
    override fun toString(): String {
        return "UpReadPositionEntity(tag=$tag)"
    }
}
