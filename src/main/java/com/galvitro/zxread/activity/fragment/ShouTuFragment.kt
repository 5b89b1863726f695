package com.galvitro.zxread.activity.fragment

import com.galvitro.zxread.base.MyApplication
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.SharedPrefsUtil

/**
 * note:   中间的收徒页: 加载配置里保存的收徒页地址
 */
class ShouTuFragment : QuestFragment() {

    /**
     * Read once, on first use; a URL saved later is not seen by this instance. Empty when none is
     * stored.
     */
    override val loadUrl: String by lazy {
        SharedPrefsUtil.getString(MyApplication.mappContext, AppConfig.instance.getCenterTabUrlKey(), "")
    }

    override val refreshTag = "shoutu"
}
