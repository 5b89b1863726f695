/*
 * Returns the account open id from AccountPrefs, read anew on each call.
 */
package com.galvitro.zxread.activity.comment

import com.galvitro.zxread.utils.AccountPrefs

internal object CommentTwoOpenId : () -> String {
    override fun invoke(): String
            = AccountPrefs.instance.openId
}
