/*
 * Serializable bottom share entry combining a tag, an Int image value and caption text.
 */
package com.galvitro.zxread.bean

import java.io.Serializable

/**
 * 底部分享实体类
 * @param topImageRes Int
 * @param bottomText String
 */
data class BottomShareEntity(
    val tag: String,
    val topImageRes: Int,
    val bottomText: String
):Serializable{
    /**
     * Prints all three fields.
     */
    override fun toString(): String {
        return "BottomShareEntity(tag=$tag, topImageRes=$topImageRes, bottomText=$bottomText)"
    }
}
