/*
 * Hosts a WebView that first writes an account cookie for the URL from the "loadUrl" extra and
 * then loads it, passing page events back to the app. onInitView reads the extras and finds the
 * views, so mWebView must be set there before onInitData runs initWebView. initWebView installs a
 * JS bridge named "mobile" and the download, chrome and navigation handlers, then does the first
 * load. onResume runs a deferred page function after an EventBus notification and reloads when the
 * URL asks for it. File chooser requests keep their callback until the picker result with request
 * code 1024 answers it.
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
import android.webkit.CookieSyncManager
import android.webkit.DownloadListener
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import com.galvitro.zxread.R
import com.galvitro.zxread.bean.EventNotifyPageRefreshEntity
import com.galvitro.zxread.bean.EventShowRewardDialog
import com.galvitro.zxread.base.BaseActivity
import com.galvitro.zxread.base.BaseWebChromeClient
import com.galvitro.zxread.base.BaseWebViewClient
import com.galvitro.zxread.utils.ActivityNavigator
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.DeviceUtils
import com.galvitro.zxread.utils.FileDownloader
import com.galvitro.zxread.utils.JsShareBridge

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DoWebViewActivity : BaseActivity(), View.OnClickListener {
    /**
     * URL of the page to show; while it is empty, syncCookiesAndLoad and onResume do nothing.
     */
    private var mLoadUrl: String = ""
    private lateinit var mWebView: WebView
    private val TAG = "DoWebViewActivity"
    /**
     * Set to 1 by the "isPush" extra; both back paths then open the main screen instead of only
     * finishing.
     */
    private var pushFlag = 0
    /**
     * Set by an EventNotifyPageRefreshEntity event and cleared on the next onResume for a
     * luckTurn.action URL, so shareNofifyFunc() runs once per notification.
     */
    private var jsFunctionPending = false
    private var fileCallback: ValueCallback<Uri>? = null
    /**
     * Holds the callback from onShowFileChooser until the picker returns; it is answered with URIs
     * or null and then cleared, so the page's file input gets a reply.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Read from AccountPrefs on first use, so every later cookie uses that same value even if the
     * prefs change.
     */
    private val mOpenId: String by lazy(OpenIdSupplier)
    override fun onInflaterLayout(): Int {
        return R.layout.activity_do_web
    }

    override fun onInitView() {
        initStatsBar(android.R.color.transparent)
        try {
            // Checking first keeps a repeated onInitView from registering twice; any EventBus
            // exception is ignored.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        } catch (e: Exception) {
        }

        if (intent != null) {
            // A missing extra becomes an empty string, which turns off loading.
            mLoadUrl = intent.getStringExtra("loadUrl") ?: ""
            pushFlag = intent.getIntExtra("isPush", 0)
        }
        mWebView = findViewById(com.galvitro.zxread.R.id.do_web_detail) as WebView
        findViewById<View>(com.galvitro.zxread.R.id.tool_bar_normal_back).setOnClickListener(this)
    }

    override fun onInitData() {
        initWebView()
    }

    override fun onResume() {
        super.onResume()
        try {
            if (mLoadUrl != null && mLoadUrl != "") {
                // Only luckTurn.action pages receive the deferred JS call; other URLs only log.
                if (mLoadUrl.contains("luckTurn.action")) {
                    if (jsFunctionPending) {
                        mPrint(this, TAG, "大转盘url,需要加载js方法")
                        if (mWebView != null) {
                            // A javascript: URL runs the function inside the page that is already
                            // loaded instead of navigating.
                            mWebView.loadUrl("javascript:shareNofifyFunc()")
                            jsFunctionPending = false
                        }
                    } else mPrint(this, TAG, "大转盘url,不需要加载js方法")
                } else mPrint(this, TAG, "不是大转盘url")
                val uri = Uri.parse(mLoadUrl)
                // For example, a loadUrl ending in ?bfzyaphdhb=1 re-sets the cookie and reloads
                // the page on every resume; any other value, or no value, leaves the page as it
                // is.
                val mReload = uri.getQueryParameter("bfzyaphdhb");
                mPrint(this, TAG, "mReload = $mReload")
                if (mReload != null && mReload == "1") {
                    mPrint(this, TAG, "需要重新加载")
                    // 同步cookie
                    syncCookiesAndLoad()
                } else mPrint(this, TAG, "不需要重新加载")
            }
        } catch (e: Exception) {
            // Any parse or WebView failure is only printed, so the resume goes on.
            e.printStackTrace()
        }
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun initWebView() {
        val settings = mWebView.settings
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "utf-8"
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // LOAD_DEFAULT uses cached responses as the HTTP cache headers allow.
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.domStorageEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setAppCacheEnabled(true)
        settings.setAllowFileAccessFromFileURLs(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists from API 21; compatibility mode lets an HTTPS page load
            // some HTTP subresources.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        // Exposes JsShareBridge to the scripts of every page this WebView shows, including pages
        // reached by navigation, as the global object "mobile".
        mWebView.addJavascriptInterface(JsShareBridge(this, this, false), "mobile")
        mWebView.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String, contentLength: Long) {
                try {
                    // Starts the download one second later on a Handler for the calling thread's
                    // looper.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            // The key comes from the current time, so downloads started in
                            // different milliseconds get different keys.
                            val tgKey = "tg_download_" + System.currentTimeMillis()
                            if (mimetype.contains("application")) {
                                val lastIndex = if (null != url) {
                                    url.indexOf("/")
                                } else null
                                if (null != url && null != lastIndex) {
                                    val code = tgKey + ".apk"
                                }
                            }
                            // Every download goes to FileDownloader with the raw url and this key,
                            // whatever the mime type; url may be null here.
                            FileDownloader(this@DoWebViewActivity).download(url, tgKey)
                        }
                    }, 1000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        mWebView.setWebChromeClient(object : BaseWebChromeClient(this, this) {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The toolbar title follows the page title; let skips the update when the view is
                // not found.
                findViewById<TextView>(com.galvitro.zxread.R.id.tool_bar_normal_text)?.let {
                    it.text = title
                }
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsAlert(view, url, message, result)
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }

            // Runs for a page's file input: the callback replaces any stored one and is answered
            // later from onActivityResult, or at once if the picker cannot start; returning true
            // tells the WebView a reply will come.
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                Log.i(TAG, "选择文件-- 5.0")
                this@DoWebViewActivity.filePathCallback = filePathCallback
                openImagePicker()
                return true
            }
        })
        // BaseWebViewClient gets mLoadUrl as it is at this point, after onInitView has read the
        // extra.
        mWebView.setWebViewClient(object : BaseWebViewClient(mLoadUrl, this, false) {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mPrint(this@DoWebViewActivity, TAG, "onPageStarted::[url = $url]")
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                mPrint(this@DoWebViewActivity, TAG, "onPageFinished::[url = $url]")
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                // After the base handling, the load is cancelled, so pages with certificate errors
                // never finish loading.
                handler?.cancel()
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // http and https links go to BaseWebViewClient; weixin and alipays links go to
                // openBrowser; every other scheme, and a null url, returns true so the WebView
                // does not load it.
                if (url != null) {
                    // 链接支持跳转
                    if (url.startsWith("http") || url.startsWith("https")) {
                        // 更加自己的业务层去在 BaseWebViewClient 重写 shouldOverrideUrlLoading 处理
                        return super.shouldOverrideUrlLoading(view, url)
                    } else if (url.startsWith("weixin") || url.startsWith("alipays")) {
                        ActivityNavigator.instance.openBrowser(this@DoWebViewActivity, url)
                    }
                    return true
                }
                return true
            }
        })
        // The first load comes last, so the bridge and all handlers are in place before the page
        // starts.
        syncCookiesAndLoad()
    }

    private fun syncCookiesAndLoad() {
        if (mLoadUrl != "") {
            val cookieManager = CookieManager.getInstance()
            // The cookie value is the open id, the literal "!android!" and the version code: for
            // an open id abc and version code 12 it is <cookieKey>=abc!android!12.
            cookieManager.setCookie(mLoadUrl, AppConfig.cookieKey() + "=" + mOpenId + "!android!" + DeviceUtils.getVersionCode())
            cookieManager.setCookie(mLoadUrl, "domain=web.example")
            // Before API 21 the cookies are synced through CookieSyncManager; later versions call
            // flush so they are written before the load.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(this)
                CookieSyncManager.getInstance().sync()
            } else {
                CookieManager.getInstance().flush()
            }
            // The cookie is read back only for the log line.
            val mCookies = CookieManager.getInstance().getCookie(mLoadUrl)
            mPrint(this, TAG, "加载url 测试cookie = " + mCookies)
            mWebView.loadUrl(mLoadUrl)
        }
    }

    private fun openImagePicker() {
        try {
            var intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.setType("image/*")

            // Request code 1024 must match the check in onActivityResult.
            startActivityForResult(intent, 1024)
        } catch (e: Exception) {
            e.printStackTrace()
            // If the picker cannot start, both callbacks are answered with null at once so the
            // page's file input does not stay waiting.
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
            fileCallback?.onReceiveValue(null)
            fileCallback = null
        }

    }

    private fun handleImagePickResult(data: Intent?) {
        if (filePathCallback != null && data != null && data.data != null) {
            val uri = data.data
            // Wraps the single picked URI in the array form that filePathCallback takes.
            val uris = arrayOf(uri)

            filePathCallback?.onReceiveValue(uris)
            filePathCallback = null
        }

        if (fileCallback != null && data != null && data.data != null) {
            val result = data.data
            fileCallback?.onReceiveValue(result)
            fileCallback = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result of OK with a URI delivers it; cancel, or OK without a URI, answers the page
        // with null.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK && data?.data != null) {
            handleImagePickResult(data)
        } else if (requestCode == 1024 && (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK)) {
            // 取消了, 或者没有选中图片: 也要答复网页

            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
            fileCallback?.onReceiveValue(null)
            fileCallback = null
        }
    }

    override fun onBackPressed() {
        // The base back handling runs first; then pushFlag 1 opens the main screen, otherwise
        // finish() is called; unlike the toolbar button, this never steps back through WebView
        // history.
        super.onBackPressed()
        if (pushFlag == 1) {
            ActivityNavigator.instance.openMain(this)
        } else {
            finish()
        }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.tool_bar_normal_back ->
                    if (pushFlag == 1) {
                        ActivityNavigator.instance.openMain(this@DoWebViewActivity)
                    } else {
                        // The toolbar back steps back through WebView history first and finishes
                        // only when there is no earlier page.
                        if (mWebView.canGoBack()) {
                            mWebView.goBack()
                        } else {
                            finish()
                        }
                    }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            (mWebView.parent as? ViewGroup)?.removeAllViews()
            mWebView.removeAllViews()
            mWebView.destroy()
            // Unregistering here pairs with the registration in onInitView, so events stop
            // reaching a destroyed activity.
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onShowRewardDialog(event: EventShowRewardDialog) {
        mPrint(this, TAG, "AndroidJsUtils=>活动网页收到了显示的消息=> ${event.type}")
        // Only events whose type is "DoWebViewActivity" are acted on; their showMsg is passed to
        // addJifeiView as a string.
        when (event.type) {
            "DoWebViewActivity" -> addJifeiView(event.showMsg.toString())
        }
    }

    @Subscribe
    fun onNotifyPageLoadJsFun(entity: EventNotifyPageRefreshEntity?) {
        // Null events are ignored; any other event sets the flag, whatever its msg.
        if (entity != null) {
            entity.msg
            jsFunctionPending = true
        }
    }
}
