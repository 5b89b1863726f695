package com.galvitro.zxread.bean

import java.io.Serializable

/**
 * 底部菜单再次点击时通知页面刷新
 * @param tag String 页面: article / video / quest / mine / shoutu
 */
data class RefreshEvent(val tag: String) : Serializable
