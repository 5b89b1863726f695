/*
 * Runnable that shows the given NewUserTaskDialog by adding it to the activity's fragment manager
 * under the tag "userTaskDialog", committing even after state has been saved.
 */
package com.galvitro.zxread.activity.main

import com.galvitro.zxread.widget.NewUserTaskDialog

internal class TaskDialogShower(
    private val dialog: NewUserTaskDialog,
    private val activity: MainActivity,
    private val list: List<*>
): Runnable {
    override fun run() {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.add(dialog, "userTaskDialog")
        transaction.commitAllowingStateLoss()
    }
}
