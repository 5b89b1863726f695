/*
 * Stateless function object returning the open ID from AccountPrefs on each invocation.
 */
package com.galvitro.zxread.activity.fragment

import com.galvitro.zxread.utils.AccountPrefs

internal object MineOpenIdSupplier : () -> String {
    override fun invoke(): String =
        AccountPrefs.instance.getOpenId()
}
