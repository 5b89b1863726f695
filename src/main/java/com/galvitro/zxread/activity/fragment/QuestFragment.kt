/*
 * Shows a web page in a WebView whose URL is read once from shared preferences and then kept for
 * the fragment's lifetime. On view creation it sets up the status bar and toolbar, configures the
 * WebView with a JavaScript bridge and both clients, then loads the page after writing a cookie
 * that holds the user's open ID and the app's version code. Links to any URL other than the start
 * page open new screens through ActivityNavigator rather than loading in place. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy, and in between a RefreshEvent
 * carrying refreshTag reloads the page. Subclasses can override loadUrl and refreshTag to reuse
 * this flow for another page.
 */
package com.galvitro.zxread.activity.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.galvitro.zxread.R
import com.galvitro.zxread.base.BaseFragment
import com.galvitro.zxread.base.BaseWebChromeClient
import com.galvitro.zxread.base.BaseWebViewClient
import com.galvitro.zxread.bean.RefreshEvent
import com.galvitro.zxread.utils.ActivityNavigator
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.DeviceUtils
import com.galvitro.zxread.utils.JsShareBridge

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * note:   活动列表页
 */
open class QuestFragment : BaseFragment() {

    private val TAG = "QuestFragment"

    /**
     * The lazy delegate reads the preference on first access only, so a later change to the stored
     * URL is not seen by this instance. An empty value makes loadPage do nothing.
     */
    protected open val loadUrl: String by lazy(QuestStoredUrlSupplier)
    /**
     * Only RefreshEvents with this tag trigger a reload, and subclasses override it to listen for
     * their own tag.
     */
    protected open val refreshTag = "quest"
    /**
     * A getter rather than a stored value, so each cookie write fetches the current open ID and a
     * refresh picks up account changes.
     */
    private val openId: String get() = QuestOpenIdSupplier()

    /**
     * Assigned in onViewCreated, which is also where the first loadPage runs.
     */
    private lateinit var webView: WebView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check prevents a double registration, and any exception is swallowed so
        // a registration failure does not stop creation.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater?.inflate(R.layout.fragment_quest, container, false)


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //调整状态栏
        setStatusBar(this.view!!.findViewById(R.id.quest_fill_statue_bar_view))
        //调整toolbar
        this.view!!.findViewById<ImageView>(R.id.tool_bar_normal_back).visibility = View.GONE
        this.view!!.findViewById<TextView>(R.id.tool_bar_normal_text).text = "活动会场"

        //加载webview
        this.webView = view?.findViewById(R.id.quest_web) as WebView
        // setupWebView ends by calling loadPage, so each time the view is created it is configured
        // and loaded in one step.
        setupWebView()

    }


    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun setupWebView() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true //缩放至屏幕的大小
        // LOAD_DEFAULT uses cached responses according to their HTTP cache headers and fetches
        // from the network otherwise.
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setAppCacheEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Stops pages loaded from file URLs from reading other file URLs through scripts.
            webSettings.setAllowFileAccessFromFileURLs(false)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // which the stricter modes would block.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        //禁止越界滚动效果
        webView.overScrollMode = WebView.OVER_SCROLL_NEVER

        //js交互，此处需要自己做好安全处理
        webView.let {
            // Exposes JsShareBridge to page scripts under the name "mobile", so any page loaded in
            // this WebView can call its exposed methods.
            it.addJavascriptInterface(JsShareBridge(context, activity, true), "mobile")
        }

        webView.webChromeClient = object : BaseWebChromeClient(context, activity) {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        }

        //拦截页面打开
        webView.webViewClient = object : BaseWebViewClient(loadUrl, activity, true) {
            // Both page callbacks reach the progress bar through the fragment's view with safe
            // calls, so a callback that arrives after the view is gone just skips it.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mPrint(this@QuestFragment, TAG, "onPageStarted::[url = $url]")
                //显示加载动画
                this@QuestFragment.view?.findViewById<ProgressBar>(R.id.quest_progress_bar)?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mPrint(this@QuestFragment, TAG, "onPageFinished::[url = $url]")
                //隐藏加载动画
                this@QuestFragment.view?.findViewById<ProgressBar>(R.id.quest_progress_bar)?.visibility = View.GONE
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
                // 证书有问题时取消加载
                handler?.cancel()
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // Errors are only logged, so the WebView keeps whatever it shows by default.
                super.onReceivedError(view, errorCode, description, failingUrl)
                mPrint(
                    this@QuestFragment,
                    TAG,
                    "onReceivedError::errorCode = $errorCode , description = $description"
                )
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                //拦截事件
                if (activity != null && url != null) {
                    // Safe here because activity was just checked to be non-null.
                    val mActivity = requireActivity()
                    // Only links that differ from the start page are diverted, so a redirect back
                    // to loadUrl still loads in place.
                    if (loadUrl != url) {
                        if (url.contains("bfzyap=1")) {
                            // getQueryParameter returns null when the parameter is absent, which
                            // is handled the same as any value other than "1".
                            val allowComment = Uri.parse(url).getQueryParameter("allowcomment")
                            if (allowComment != null) {
                                if (allowComment == "1") {
                                    ActivityNavigator.instance.openWebDetail(mActivity, url)
                                } else {
                                    ActivityNavigator.instance.openDoWebView(mActivity, url)
                                }
                            } else {
                                ActivityNavigator.instance.openDoWebView(mActivity, url)
                            }
                        } else if (url.startsWith("http://") || url.startsWith("https://")) {
                            ActivityNavigator.instance.openDoWebView(mActivity, url)
                        }
                        // Returning true for every URL other than the start page, including
                        // schemes that opened nothing, keeps this WebView on the start page.
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        loadPage()
    }


    private fun loadPage() {
        mPrint(this@QuestFragment,TAG, "mLoadUrl = $loadUrl")
        if (loadUrl != "") {
            // With openId "abc" and version code 57 the first cookie reads
            // "<cookieName>=abc!android!57", and it is attached to the loadUrl's host.
            val cookieManager = CookieManager.getInstance()
            cookieManager.setCookie(
                loadUrl,
                "${AppConfig.cookieName()}=${openId}!android!${
                    DeviceUtils.getVersionCode()
                }"
            )
            cookieManager.setCookie(loadUrl, "domain=webapp.example")
            // Below Lollipop, CookieSyncManager.getInstance throws IllegalStateException unless
            // createInstance was called first. On Lollipop and later, flush writes the cookies to
            // persistent storage.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context)
                CookieSyncManager.getInstance().sync()
            } else {
                CookieManager.getInstance().flush()
            }
            // Read back only for the log line that follows.
            val cookies = CookieManager.getInstance().getCookie(loadUrl)
            mPrint(this@QuestFragment, TAG, "加载url 测试cookie = $cookies")

            // Runs after the cookies are set so the first request already carries them.
            webView.loadUrl(loadUrl)
        }
    }


    //刷新webView
    @Subscribe
    fun onRefreshEvent(refreshEvent: RefreshEvent) {
        // Events with other tags are ignored, so several fragments can share RefreshEvent without
        // reloading one another.
        if (refreshEvent.tag == refreshTag) {
            loadPage()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // Mirrors the registration in onCreate so EventBus no longer holds or calls the
            // destroyed fragment. Any exception is swallowed.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: java.lang.Exception) {
        }
    }


    override fun onDetach() {
        super.onDetach()
    }

}
