/*
 * Function object that returns the open id currently stored in AccountPrefs.
 */
package com.galvitro.zxread.activity.main

import com.galvitro.zxread.utils.AccountPrefs

internal object OpenIdSupplier : () -> String {
    override fun invoke(): String {
        return AccountPrefs.instance.getOpenId()
    }
}
