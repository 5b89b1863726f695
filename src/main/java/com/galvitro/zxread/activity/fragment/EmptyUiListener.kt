/*
 * An IUiListener whose completion, cancel and error callbacks all do nothing, so every result is
 * discarded.
 */
package com.galvitro.zxread.activity.fragment

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class EmptyUiListener : IUiListener {
    override fun onComplete(response: Any?) {
    }

    override fun onCancel() {
    }

    override fun onError(error: UiError?) {
    }
}
