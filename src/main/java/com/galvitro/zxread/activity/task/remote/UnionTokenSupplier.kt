/*
 * Function object that returns a user token from a new JniHelper instance for the application
 * context on each call.
 */
package com.galvitro.zxread.activity.task.remote

import com.galvitro.zxread.base.MyApplication
import com.xiangzi.xzlib.JniHelper

internal object UnionTokenSupplier : () -> String {
    override fun invoke(): String {
        val jniHelper = JniHelper()
        return jniHelper.getUserToken(MyApplication.mappContext)
    }
}
