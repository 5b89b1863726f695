/*
 * Shared stateless dialog button listener that dismisses the clicked dialog for any button,
 * skipping null.
 */
package com.galvitro.zxread.activity.fragment

import android.content.DialogInterface

internal object DismissOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
