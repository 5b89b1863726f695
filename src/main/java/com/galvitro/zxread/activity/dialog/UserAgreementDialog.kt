/*
 * Shows the user agreement page in a WebView, with a checkbox below it. Closing the screen with
 * the toolbar back button or the back key returns RESULT_OK. The result carries an int extra
 * "check": 1 when the box is ticked and 0 when it is not. The caller therefore gets the agreement
 * state whichever of those two ways is used.
 */
package com.galvitro.zxread.activity.dialog

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.galvitro.zxread.R
import com.galvitro.zxread.base.BaseActivity

class UserAgreementDialog : BaseActivity() {

    private val TAG = "UserAgreementDialog"

    /**
     * With swipe-back off, closing is left to the toolbar button and the back key, and both of
     * them set the result.
     */
    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    private lateinit var mWebView: WebView

    override fun onInflaterLayout(): Int {
        return R.layout.layout_user_agreement_dialog_view
    }

    override fun onInitView() {

        initStatsBar(android.R.color.white)

        val back = findViewById<ImageView>(R.id.tool_bar_normal_back)
        back?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Builds the same result as onBackPressed, so both paths must change together.
                val checkBox = findViewById<CheckBox>(R.id.dialog_check_user_agreement)
                val isCheck = if (checkBox.isChecked) 1 else 0
                val data = Intent()
                data.putExtra("check", isCheck)
                setResult(Activity.RESULT_OK, data)

                finish()
            }
        })
        val toolText = findViewById<TextView>(R.id.tool_bar_normal_text)
        toolText.text = "用户协议"

        mWebView = findViewById<WebView>(R.id.dialog_user_agreement_web)
        mWebView.webChromeClient = WebChromeClient()
        // A WebViewClient is set, so links on the page load inside this WebView.
        mWebView.webViewClient = WebViewClient()
        mWebView.loadUrl("http://app.service.example/zxyd/weixin20/member/xieyi.html")
    }

    override fun onInitData() {

    }

    /**
     * super is not called. Instead the checkbox state is packed into the result before finish, so
     * that back never closes the screen without one.
     */
    override fun onBackPressed() {

        val checkBox = findViewById<CheckBox>(R.id.dialog_check_user_agreement)
        val isCheck = if (checkBox.isChecked) 1 else 0
        mPrint(this, "YYBB", "checkResult = ${isCheck == 1}")
        val data = Intent()
        data.putExtra("check", isCheck)
        setResult(Activity.RESULT_OK, data)

        finish()
    }
}
