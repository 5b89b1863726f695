/*
 * Shows an interactive ad page in a WebView and turns the page's http(s) navigations into reward
 * requests whose reply message is shown with addJifeiView. onInitView reads loadUrl, hdId and
 * seqno from the intent, binds the views and registers with EventBus; onInitData then configures
 * the WebView and loads the start URL. mEncodedUrls starts with the double-encoded start URL and
 * grows by one entry per intercepted link, and every reward request sends the whole list. Page
 * file-chooser requests go through the system image picker and come back in onActivityResult.
 * onDestroy tears down the WebView and unregisters from EventBus.
 */
package com.galvitro.zxread.activity.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.galvitro.zxread.R
import com.galvitro.zxread.base.BaseActivity
import com.galvitro.zxread.base.BaseRequest
import com.galvitro.zxread.base.BaseWebChromeClient
import com.galvitro.zxread.base.BaseWebViewClient
import com.galvitro.zxread.bean.EventShowRewardDialog
import com.galvitro.zxread.net.client.ApiHttpClient
import com.galvitro.zxread.net.client.ApiResponse
import com.galvitro.zxread.net.client.NetworkScheduler
import com.galvitro.zxread.net.request.HuDongAdRewardRequest
import com.galvitro.zxread.net.response.HuDongAdResponse
import com.galvitro.zxread.utils.AccountPrefs
import com.galvitro.zxread.utils.ActivityNavigator
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.ClipboardUrlUtils
import com.galvitro.zxread.utils.JsShareBridge

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HuDongWebActivity : BaseActivity(), View.OnClickListener {
    private val TAG = "HuDongWebActivity"
    /**
     * Stays empty when the intent has no loadUrl extra, and then setupWebView loads nothing.
     */
    private var mLoadUrl = ""
    /**
     * hdId and seqno are read once from the intent and sent unchanged in every reward request.
     */
    private var hdId = ""
    private var seqno = ""
    private lateinit var mWebView: WebView
    /**
     * js上传文件的回调
     */
    private var mFileCallback: ValueCallback<Uri>? = null
    /**
     * A pending page file request; it is answered once, with a result or null, and then cleared so
     * the page can ask again.
     */
    private var mFileCallbackArray: ValueCallback<Array<Uri>>? = null
    /**
     * Ties the picker result in onActivityResult back to the request made by openImagePicker.
     */
    private val REQUEST_CHOOSE_FILE = 1024

    private lateinit var mToastLayout: LinearLayout
    private lateinit var mToastText: TextView
    private lateinit var mToastLayoutClose: ImageView

    // 经过两次 urlEncode 的 url 列表
    private val mEncodedUrls = mutableListOf<String>()

    // 延迟获取 openId
    private val mOpenId by lazy { AccountPrefs.instance.getOpenId() }

    override fun onInitView() {
        initStatsBar(android.R.color.transparent)
        try {
            // The isRegistered check keeps a repeated onInitView from registering twice; any
            // exception here is swallowed.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
        }
        mLoadUrl = intent.getStringExtra("loadUrl") ?: ""
        hdId = intent.getStringExtra("hdId")
        seqno = intent.getStringExtra("seqno")

        // The start URL is always the first entry, so every reward request reports it along with
        // the links visited later.
        encodeAndAddUrl(mLoadUrl)

        mWebView = findViewById(R.id.hd_ad_web)
        mToastLayout = findViewById(R.id.hd_ad_toast_layout)
        mToastText = findViewById(R.id.hd_ad_toast_text)
        mToastLayoutClose = findViewById(R.id.hd_ad_toast_close)
        // The toast layout and its close button both just hide the layout.
        mToastLayout.setOnClickListener(this)
        mToastLayoutClose.setOnClickListener(this)

        val normalBackImg = findViewById<ImageView>(R.id.tool_bar_normal_back)
        normalBackImg?.setOnClickListener(this)
    }

    /**
     * setupWebView uses mWebView and mLoadUrl, so it needs onInitView to have run first.
     */
    override fun onInitData() {
        setupWebView()
    }

    override fun onInflaterLayout(): Int = R.layout.activity_hd_ad_web

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tool_bar_normal_back -> {
                // 返回键
                finish()
            }

            R.id.hd_ad_toast_layout -> {
                if (mToastLayout.visibility != View.GONE) {
                    mToastLayout.visibility = View.GONE
                }
            }

            R.id.hd_ad_toast_close -> {
                if (mToastLayout.visibility != View.GONE) {
                    mToastLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 两次 urlEncode 后追加到 mEncodedUrls
     */
    private fun encodeAndAddUrl(url: String) {
        mEncodedUrls.add(ClipboardUrlUtils.urlEncode(ClipboardUrlUtils.urlEncode("$url")))
    }

    /**
     * 发送计费请求，成功后显示计费视图
     */
    private fun requestAdReward(url: String) {
        // The URL is appended before the request is built, so it is included. Entries are never
        // removed or de-duplicated: a link opened twice appears twice.
        encodeAndAddUrl(url)
        mPrint(this@HuDongWebActivity, TAG, "发送计费请求::url = $url")

        // The request carries the full accumulated list, not just the newly opened URL.
        val requestBean = HuDongAdRewardRequest(mOpenId, hdId, mEncodedUrls, seqno)
        val baseRequest = BaseRequest(requestBean)
        val requestJson = Gson().toJson(baseRequest)

        ApiHttpClient.getInstance().apiService.getHuDongRewardData(AppConfig.getHuDongRewardUrl(), requestJson)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>() {
                override fun onReqSuccess(bean: Any?) {
                    doOnReqSuccess(bean as HuDongAdResponse)
                }

                // Completion and failure are ignored: a failed request shows nothing and is not
                // retried, but its URL stays in the list and goes out again with the next request.
                override fun onReqComplete() {
                }

                override fun onReqFailed(errorMsg: String?) {
                }

                fun doOnReqSuccess(response: HuDongAdResponse) {
                    // The message is shown only when ret is exactly "ok" and datas is present; a
                    // null msg would be shown as the text "null" because of the string template.
                    if (response.ret == "ok" && response.datas != null) {
                        val datas = response.datas
                        val showMsg = "${datas.msg}"
                        addJifeiView(showMsg)
                    }
                }
            })
    }

    /**
     * 初始化 WebView
     */
    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun setupWebView() {
        val settings: WebSettings = mWebView.settings
        settings.apply {
            javaScriptEnabled = true
            defaultTextEncodingName = "utf-8"
            useWideViewPort = true
            loadWithOverviewMode = true
            setCacheMode(WebSettings.LOAD_DEFAULT)
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setAppCacheEnabled(true)
            // Scripts in file: pages cannot read other file: URLs.
            allowFileAccessFromFileURLs = false

            // MIXED_CONTENT_COMPATIBILITY_MODE only exists from API 21, so the mode is set only
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }

        mWebView.overScrollMode = View.OVER_SCROLL_NEVER
        // Exposes JsShareBridge to page scripts under the global name "mobile".
        mWebView.addJavascriptInterface(JsShareBridge(this, this, false), "mobile")

        // 下载监听
        mWebView.setDownloadListener { url, _, _, _, _ ->
            try {
                // Downloads are not handled in the WebView; the URL goes to an external browser
                // after a one-second delay.
                Handler().postDelayed({
                    ActivityNavigator.instance.openBrowser(this@HuDongWebActivity, url)
                }, 1000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        mWebView.webChromeClient = object : BaseWebChromeClient(this, this) {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The page title replaces the toolbar text when that toolbar view exists.
                findViewById<TextView>(R.id.tool_bar_normal_text)?.text = title
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsAlert(view, url, message, result)
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }

            // Only the array callback is stored and fileChooserParams is ignored, so the page
            // always gets a single-image picker. Returning true means the callback will be
            // answered later, from onActivityResult or openImagePicker.
            override fun onShowFileChooser(webView: WebView?, valueCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                Log.i(TAG, "选择文件-- 5.0")
                mFileCallbackArray = valueCallback
                openImagePicker()
                return true
            }
        }

        mWebView.webViewClient = object : BaseWebViewClient(mLoadUrl, this@HuDongWebActivity, false) {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mPrint(this@HuDongWebActivity, TAG, "onPageStarted::[url = $url]")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mPrint(this@HuDongWebActivity, TAG, "onPageFinished::[url = $url]")
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                // Any SSL error cancels the load, so a page with a certificate problem is not
                // shown.
                handler?.cancel()
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                try {
                    // startsWith("http") matches both http and https. Each such navigation sends a
                    // reward request, then loading continues with the base class's handling. Other
                    // schemes go to an external handler and return true so the WebView does not
                    // load them. A null url throws at !!, is caught, and falls through to the base
                    // class.
                    return if (url!!.startsWith("http")) {
                        requestAdReward(url)
                        super.shouldOverrideUrlLoading(view, url)
                    } else {
                        ActivityNavigator.instance.openBrowser(this@HuDongWebActivity, url)
                        true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        // With an empty start URL the WebView stays blank.
        if (mLoadUrl != "") {
            val cookieManager = CookieManager.getInstance()
            // All cookies are cleared before the first load, so the page starts with no stored
            // session; the cookie read afterwards is only logged.
            cookieManager.removeAllCookie()
            val cookie = cookieManager.getCookie(mLoadUrl)
            mPrint(this, TAG, "加载url 测试cookie = $cookie")
            mWebView.loadUrl(mLoadUrl)
        }
    }

    /**
     * 选择图片
     */
    private fun openImagePicker() {
        try {
            // If no app handles the pick intent, startActivityForResult throws. The catch answers
            // both callbacks with null so the page is not left waiting.
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            startActivityForResult(intent, REQUEST_CHOOSE_FILE)
        } catch (e: Exception) {
            e.printStackTrace()
            mFileCallbackArray?.onReceiveValue(null)
            mFileCallbackArray = null
            mFileCallback?.onReceiveValue(null)
            mFileCallback = null
        }
    }

    /**
     * The picked Uri is wrapped in a one-element array for the array callback, and is passed
     * directly to the single-Uri callback.
     */
    private fun handlePickResult(data: Intent?) {
        val resultUri = data?.data
        if (mFileCallbackArray != null && resultUri != null) {
            mFileCallbackArray?.onReceiveValue(arrayOf(resultUri))
            mFileCallbackArray = null
        }
        if (mFileCallback != null && resultUri != null) {
            mFileCallback?.onReceiveValue(resultUri)
            mFileCallback = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // The first branch handles a real pick. The second covers cancel, and OK with no data,
            // by answering null, e.g. the user backs out of the picker. Any other result code
            // leaves the callbacks pending.
            requestCode == REQUEST_CHOOSE_FILE && resultCode == Activity.RESULT_OK && data?.data != null -> handlePickResult(data)
            // 取消了, 或者没有选中图片: 也要答复网页
            requestCode == REQUEST_CHOOSE_FILE && (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) -> {
                mFileCallbackArray?.onReceiveValue(null)
                mFileCallbackArray = null
                mFileCallback?.onReceiveValue(null)
                mFileCallback = null
            }
        }
    }

    /**
     * The WebView's parent is emptied before destroy so the view is detached first; the unregister
     * matches the register in onInitView.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            (mWebView.parent as? ViewGroup)?.removeAllViews()
            mWebView.removeAllViews()
            mWebView.destroy()
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示消息
     */
    @Subscribe
    fun onShowRewardDialog(event: EventShowRewardDialog) {
        // With no thread mode given, EventBus calls this on the posting thread. Only events whose
        // type is "HuDongWebActivity" show a message, and every other type is ignored.
        mPrint(this@HuDongWebActivity, TAG, "AndroidJsUtils=>互动广告收到了显示的消息=> ${event.type}")
        if (event.type == "HuDongWebActivity") {
            addJifeiView("${event.showMsg}")
        }
    }
}
