/*
 * Function object that reads the string stored in shared preferences under
 * AppConfig.homeStoredKey(), using the application context, and returns "-1" when nothing is
 * stored.
 */
package com.galvitro.zxread.activity.fragment

import com.galvitro.zxread.base.MyApplication
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.SharedPrefsUtil

internal object HomeStoredValueSupplier : () -> String {
    override fun invoke(): String =
        SharedPrefsUtil.getString(
            MyApplication.mappContext,
            AppConfig.homeStoredKey(),
            "-1"
        )
}
