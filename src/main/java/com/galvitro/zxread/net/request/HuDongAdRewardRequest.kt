package com.galvitro.zxread.net.request

import java.io.Serializable

/**
 *  description : 互动广告奖励接口需要请求数据得对象模型
 */

data class HuDongAdRewardRequest(
    val openid: String,
    val hpid: String,
    val url: List<String>,
    val seqno: String = "",
) : Serializable
