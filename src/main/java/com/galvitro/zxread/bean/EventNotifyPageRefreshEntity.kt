/*
 * Serializable page-refresh signal; msg's default allows construction with no arguments.
 */
package com.galvitro.zxread.bean

import java.io.Serializable

/**
 * 通知页面刷新
 */
data class EventNotifyPageRefreshEntity (val msg:String = ""):Serializable{
    override fun toString(): String {
        return "EventNotifyPageRefreshEntity(msg=$msg)"
    }
}
