/*
 * Runnable that shows the given UserSignDialog by adding it to the activity's fragment manager
 * under the tag "userSignDialog", committing even after state has been saved.
 */
package com.galvitro.zxread.activity.main

import com.galvitro.zxread.widget.UserSignDialog

internal class SignDialogShower(
    private val dialog: UserSignDialog,
    private val activity: MainActivity
) : Runnable {
    override fun run() {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.add(dialog, "userSignDialog")
        transaction.commitAllowingStateLoss()
    }
}
