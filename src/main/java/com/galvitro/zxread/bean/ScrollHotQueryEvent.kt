package com.galvitro.zxread.bean

import java.io.Serializable

/**
 * 滚动的搜索热词
 */
data class ScrollHotQueryEvent(val queries: ArrayList<String>) : Serializable
