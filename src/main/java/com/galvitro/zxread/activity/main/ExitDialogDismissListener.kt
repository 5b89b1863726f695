/*
 * Click listener that dismisses the given ExitDialog whenever any view it is attached to is
 * clicked.
 */
package com.galvitro.zxread.activity.main

import android.view.View

import com.galvitro.zxread.widget.ExitDialog

internal class ExitDialogDismissListener(private val dialog: ExitDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
