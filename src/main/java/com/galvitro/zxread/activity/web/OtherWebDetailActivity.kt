/*
 * Shows an article page in a WebView and lets the user share it. onInitView reads the URL, article
 * id and classify flag from the intent, wires the toolbar and share controls, then calls
 * initWebView to configure and load the page. The chrome client shows the share bar only on
 * cpu.baidu.com pages whose URL holds /detail/, and the web client sends some in-page links back
 * to the main screen. A share tap fetches share data from the server, fills a missing title or
 * text from the page title, records the share on the server and hands it to the chosen target. The
 * activity stays registered on EventBus from onInitView until onDestroy so it can receive
 * reward-dialog events.
 */
package com.galvitro.zxread.activity.web

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.galvitro.zxread.R
import com.galvitro.zxread.base.BaseActivity
import com.galvitro.zxread.base.BaseRequest
import com.galvitro.zxread.base.BaseWebChromeClient
import com.galvitro.zxread.base.MyApplication
import com.galvitro.zxread.bean.BottomShareEntity
import com.galvitro.zxread.bean.EventShowRewardDialog
import com.galvitro.zxread.listener.DialogResultListener
import com.galvitro.zxread.net.AppUrl
import com.galvitro.zxread.net.client.ApiHttpClient
import com.galvitro.zxread.net.client.ApiResponse
import com.galvitro.zxread.net.client.NetworkScheduler
import com.galvitro.zxread.net.request.OtherArtSaveShareInfoRequest
import com.galvitro.zxread.net.request.OtherArtShareInfoRequest
import com.galvitro.zxread.net.response.BaseResponse
import com.galvitro.zxread.net.response.OtherArtShareInfoResponse
import com.galvitro.zxread.share.ShareHelper
import com.galvitro.zxread.utils.AccountPrefs
import com.galvitro.zxread.utils.ActivityNavigator
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.ClipboardUrlUtils
import com.galvitro.zxread.utils.DeviceUtils
import com.galvitro.zxread.utils.JsShareBridge
import com.galvitro.zxread.utils.ShareDialogHelper
import com.tencent.mm.opensdk.utils.WechatSp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The activity is its own View.OnClickListener, so the toolbar back button, the share-bar buttons
 * and the share bar itself all go through the one onClick dispatcher.
 */
class OtherWebDetailActivity : BaseActivity(), View.OnClickListener {

    private val TAG = "OtherWebDetailActivity"
    private lateinit var mWebView: WebView
    private lateinit var mShareLayout: LinearLayout
    private var pageTitle: String? = null

    private var mLoadUrl = ""
    private var artId = ""

    /**
     * Only the exact value "1" switches WeChat shares to video shares. Any other value takes the
     * link path. The value is also sent to the server in saveShareInfo.
     */
    private var artClassify = "0" // 文章类型 ：0->表示正常文章，1->表示视频
    /**
     * Time in milliseconds of the last accepted share tap. Because it starts at 0, the first tap
     * always passes the one-second check.
     */
    private var lastClickTime: Long = 0

    override fun onInflaterLayout(): Int {
        return R.layout.activity_other_web_detail
    }

    override fun onInitData() {

    }

    override fun onInitView() {
        initStatsBar(android.R.color.transparent)
        try {
            // The registration check comes first because EventBus throws when the same subscriber
            // registers twice. Any exception is swallowed so view setup still continues.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this)
        } catch (e: Exception) {

        }

        intent?.let {
            // A missing loadUrl becomes an empty string, so Uri.parse and loadUrl below get a
            // non-null value.
            mLoadUrl = it.getStringExtra("loadUrl") ?: ""
            artId = it.getStringExtra("artId")
            artClassify = it.getStringExtra("artClassify")
        }

        // This placeholder title stays until onReceivedTitle replaces it, and onReceivedError puts
        // it back.
        findViewById<TextView>(R.id.tool_bar_normal_text).text = "精彩文章"
        findViewById<ImageView>(R.id.tool_bar_normal_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.other_web_detail_share_layout_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.other_web_detail_share_layout_share).setOnClickListener(this)

        // init views
        mWebView = findViewById(R.id.other_web_detail)
        mShareLayout = findViewById(R.id.other_web_share_layout)
        mShareLayout.setOnClickListener(this)

        // This must run last, because initWebView reads mLoadUrl and its callbacks use
        // mShareLayout.
        initWebView()
    }

    private fun initWebView() {
        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "utf-8"
        // A wide viewport plus overview mode makes the page lay out at its declared width and open
        // zoomed out to fit the screen.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.setDomStorageEnabled(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setAppCacheEnabled(true)  // 开启 Application Caches 功能
        webSettings.allowFileAccessFromFileURLs = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content, such as images, the
            // way older WebViews did.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        mWebView.overScrollMode = WebView.OVER_SCROLL_NEVER
        // 本地方法只开放给本站的页面, 第三方的文章页拿不到
        if (Uri.parse(mLoadUrl).host == Uri.parse(AppUrl.APP_URL).host) {
            // Scripts reach the bridge under the name mobile. The host match is exact, so a
            // subdomain of the app site's host does not match.
            mWebView.addJavascriptInterface(JsShareBridge(this, this, false), "mobile")
        }
        // onReceivedTitle fires for each page title. That makes it the place where the toolbar
        // title, pageTitle and the share-bar visibility are refreshed after each navigation.
        mWebView.webChromeClient = object: BaseWebChromeClient(this, this){
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                val titleView: TextView? = findViewById(R.id.tool_bar_normal_text)
                if (titleView != null) {
                    titleView.text = title
                }

                pageTitle = title

                val url = view?.url
                Log.i(TAG, "onReceivedTitle => loadUrl = $url")

                // For example, a cpu.baidu.com URL containing /detail/ shows the bar. The same
                // host without /detail/ hides it, and so does any other host or a null URL.
                if (url != null && url.contains("cpu.baidu.com")) {
                    if (url.contains("/detail/")) {
                        mShareLayout.visibility = View.VISIBLE
                    } else {
                        mShareLayout.visibility = View.GONE
                    }
                } else {
                    mShareLayout.visibility = View.GONE
                }

            }
        }
        mWebView.webViewClient = object: WebViewClient(){
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                mPrint(this@OtherWebDetailActivity, TAG, "onPageStarted::[url = $url]")
                super.onPageStarted(view, url, favicon)
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mPrint(this@OtherWebDetailActivity, TAG, "onPageFinished::[url = $url]")
                mPrint(this@OtherWebDetailActivity, TAG, "onPageFinished::[mLoadUrl = $mLoadUrl]")
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Calling super keeps WebViewClient's default handling of the certificate error,
                // which cancels the load.
                super.onReceivedSslError(view, handler, error)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                mPrint(this@OtherWebDetailActivity, TAG, "onReceivedError::errorCode = $errorCode , description = $description")
                // After a load error the toolbar falls back to the placeholder title.
                val titleView: TextView? = findViewById(R.id.tool_bar_normal_text)
                if (titleView != null) {
                    titleView.text = "精彩文章"
                }
            }

            // Only URLs other than the initial mLoadUrl are checked. A cpu.baidu.com URL
            // containing from=detail opens the main screen and returns true, so the WebView does
            // not load it. Everything else falls through to the default, which lets the WebView
            // load it itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                url?.let {
                    if (it != mLoadUrl) {
                        mPrint(this@OtherWebDetailActivity, TAG, "shouldOverrideUrlLoading::URL = $it")
                        if (it.contains("cpu.baidu.com") && it.contains("from=detail")) {
                            mPrint(this@OtherWebDetailActivity, TAG, "shouldOverrideUrlLoading::拦截主页啊")
                            // open main activity
                            ActivityNavigator.instance.openMainWithButton(this@OtherWebDetailActivity, "0", false)
                            return true
                        }else {
                            mPrint(this@OtherWebDetailActivity, TAG, "shouldOverrideUrlLoading::不用拦截主页啊")
                        }
                    }
                }

                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        // Loading happens last, so both clients are attached before the first page callbacks fire.
        mWebView.loadUrl("$mLoadUrl")
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // Both back controls simply finish the activity.
            R.id.tool_bar_normal_back, R.id.other_web_detail_share_layout_back -> {
                finish()
            }

            R.id.other_web_share_layout, R.id.other_web_detail_share_layout_share -> {

                //比较通过微信分享是否在1秒之内， 如果1秒之内 不响应
                val curClickTime = System.currentTimeMillis()
                // Example: taps at 5000 ms and 5600 ms give a gap of 600, so the second only shows
                // a wait toast. A tap at 6100 ms gives a gap of 1100 and requests again.
                // lastClickTime moves only on accepted taps, so rapid tapping cannot push the
                // window forward.
                val timeDiff = curClickTime - lastClickTime
                mPrint(this, TAG, "距离上次点击的时间差 = $timeDiff")
                if (timeDiff > 1000) {
                    lastClickTime = curClickTime
                    requestShareInfo()
                } else {
                    DeviceUtils.showToast("正在获取分享参数...请稍等")
                }
            }
        }
    }

    /**
     * This uses the WebView's current URL rather than mLoadUrl, so the share data matches the page
     * the user has navigated to. toString turns a null URL into the text "null".
     */
    private fun requestShareInfo() {
        val loadUrl = mWebView.url
        val request = OtherArtShareInfoRequest(getOpenId(), loadUrl.toString(), "$artId")
        val baseReq = BaseRequest<OtherArtShareInfoRequest>(request)
        // The request is wrapped in BaseRequest and sent as a JSON string, together with a
        // parameter from AppConfig.
        val string = Gson().toJson(baseReq)
        // NetworkScheduler.compose is applied before subscribing. ApiResponse then routes the
        // outcome to onReqSuccess or onReqFailed.
        ApiHttpClient.getInstance().getApiService().getOtherArtShareData(AppConfig.getOtherArtShareParam(), string)
            .compose(NetworkScheduler.compose())
            .subscribe(object: ApiResponse<OtherArtShareInfoResponse>() {
                override fun onReqSuccess(result: OtherArtShareInfoResponse) {
                    // The dialog opens only when ret is "ok" and datas is non-null. An "ok" reply
                    // without datas shows a generic error, and any other ret shows the server's
                    // return_msg.
                    if (result.ret == "ok") {
                        if (result.datas != null) {
                            val mDatas: OtherArtShareInfoResponse.DatasBean = result.datas

                            // 弹窗
                            showShareDialog(mDatas)
                        } else {
                            DeviceUtils.showToast("获取分享数据异常!")
                        }
                    } else {
                        DeviceUtils.showToast(result.return_msg.toString())
                    }

                }

                override fun onReqFailed(errorMsg: String?) {
                    DeviceUtils.showToast("获取分享数据异常! msg: $errorMsg")
                }

                override fun onReqComplete() {

                }

            })
    }

    private fun showShareDialog(
        shareData: OtherArtShareInfoResponse.DatasBean
    ) {
        // The first string of each entry is the tag passed back to onResult and matched by the
        // when below, so a new entry needs a matching branch.
        val mList: MutableList<BottomShareEntity> = mutableListOf()
        mList.add(BottomShareEntity("weixin", R.drawable.share_wx, "微信"))
        mList.add(BottomShareEntity("weixintmline", R.drawable.share_pyq, "朋友圈"))
        mList.add(BottomShareEntity("copylink", R.drawable.share_copy, "复制链接"))
        mList.add(BottomShareEntity("system", R.drawable.share_system, "系统分享"))
        ShareDialogHelper(this, mList, object: DialogResultListener{
            override fun onResult(dialog: Dialog, tag: String) {
                val pkg = ClipboardUrlUtils.getWechatSharePkg()
                val appid = ClipboardUrlUtils.getWechatShareAppId()
                // The WeChat share package and app id are written to WechatSp on every choice,
                // including copy-link and system share.
                WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_pkg_key", pkg)
                WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_appid_key", appid)

                var title = "${shareData.title ?: ""}"
                var text = "${shareData.text ?: ""}"

                // A blank title or text from the server is replaced with the WebView's page title.
                // The new value is written back into shareData, so saveShareInfo and the copy-link
                // text see the same values. If the page has no title, the template yields the text
                // "null".
                if (title == "") {
                    title = "${mWebView.title}"
                    shareData.title = title
                }
                if (text == "") {
                    text = "${mWebView.title}"
                    shareData.text = text
                }

                // The share is recorded on the server before it is dispatched, and nothing waits
                // for the result of that call.
                saveShareInfo(shareData!!, tag)

                mPrint(this@OtherWebDetailActivity, TAG, "mDatas.image = ${shareData.image}")
                // saveShareInfo builds the same prefixed image URL again on its own.
                val picUrl = ClipboardUrlUtils.addHttpPrefix("${shareData.image}")
                mPrint(this@OtherWebDetailActivity, TAG, "picUrl = $picUrl")

                when(tag) {
                    "weixin" -> {
                        val shareTitle = "$title"
                        val shareDes = "$text"
                        val shareUrl = "${shareData.url}"

                        if (artClassify == "1") {
                            ShareHelper.INSTANCE.shareVideoToSession(shareUrl, shareTitle, shareDes, picUrl)
                        } else {
                            ShareHelper.INSTANCE.shareLinkToSession(shareUrl, shareTitle, shareDes, picUrl)
                        }
                    }

                    "weixintmline" -> {
                        val shareTitle = "$title"
                        val shareDes = "$text"

                        // Timeline shares use wxurl, while chat shares use url.
                        val shareUrl = "${shareData.wxurl}"

                        if (artClassify == "1") {
                            ShareHelper.INSTANCE.shareVideoToTimeline(shareUrl, shareTitle, shareDes, picUrl)
                        } else {
                            ShareHelper.INSTANCE.shareLinkToTimeline(shareUrl, shareTitle, shareDes, picUrl)
                        }



                    }

                    "copylink" -> {
                        // The copied text is the title, a fixed separator, a newline, then the
                        // url. For example, title A and url U give "A。详情链接>>>" followed by a
                        // newline and U.
                        ClipboardUrlUtils.copyToClipboard(shareData.title + "。详情链接>>>\n" + shareData.url, this@OtherWebDetailActivity)

                    }

                    "system" -> {
                        val shareDes = "${shareData.url}"
                        val shareTitle = "$title"

                        // 系统分享
                        val shareIntent = Intent().apply {
                            // ACTION_SEND with text/plain is shown through a chooser. The subject
                            // is the title, and the body uses the same title-separator-url format
                            // as copy-link.
                            action = Intent.ACTION_SEND
                            type = "text/plain"
                            putExtra(Intent.EXTRA_SUBJECT, "$shareTitle")
                            putExtra(Intent.EXTRA_TEXT, shareTitle + "。详情链接>>>\n" + shareDes)
                        }
                        startActivity(Intent.createChooser(shareIntent, "系统分享"))
                    }
                }

            }

        }).showDialog()
    }

    /**
     * Every field passes through a string template, so a null field is sent as the text "null"
     * rather than left out. Arguments are positional and must follow the order of
     * OtherArtSaveShareInfoRequest's constructor. Success and failure results are both ignored.
     */
    private fun saveShareInfo(shareData: OtherArtShareInfoResponse.DatasBean, shareType: String) {

        val picUrl = ClipboardUrlUtils.addHttpPrefix("${shareData.image}")

        val request = OtherArtSaveShareInfoRequest(
            "${picUrl}",
            "${shareData.artTypID}",
            "${shareData.shareTimeLineDomain}",
            "${shareData.shareGroupmessageDomain}",
            "${shareData.text}",
            "${shareData.sharekey}",
            "${shareData.wxurl}",
            "${shareData.title}",
            "${shareData.url}",
            "${AccountPrefs.instance.getOpenId()}",
            "${shareData.artID}",
            shareType,
            artClassify
        )
        val baseReq = BaseRequest<OtherArtSaveShareInfoRequest>(request)
        val string = Gson().toJson(baseReq)
        ApiHttpClient.getInstance().getApiService().saveOtherArtShareData(AppConfig.getSaveOtherArtShareParam(), string)
            .compose(NetworkScheduler.compose())
            .subscribe(object: ApiResponse<BaseResponse>() {
                override fun onReqSuccess(result: BaseResponse) {
                }

                override fun onReqFailed(errorMsg: String?) {
                }

                override fun onReqComplete() {

                }

            })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Every step shares one try block, so an exception in any step skips the remaining ones,
        // including EventBus unregistration.
        try {
            val parent = mWebView.parent
            if (parent is ViewGroup) {
                // Detaching from the parent takes the WebView out of the view tree before destroy.
                // removeAllViews on the parent also removes any other children it holds.
                parent.removeAllViews()
            }
            mWebView.removeAllViews()
            mWebView.destroy()
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * EventBus calls this for each posted EventShowRewardDialog, on the posting thread by default.
     * Only events whose type is "OtherWebDetailActivity" pass showMsg on to addJifeiView; all
     * others are ignored. A null showMsg becomes the text "null".
     */
    @Subscribe
    fun onShowRewardDialog(eventData: EventShowRewardDialog) {
        mPrint(this, TAG, "AndroidJsUtils=>百度文章收到了显示的消息=> ${eventData.type}")
        when(eventData.type) {
            "OtherWebDetailActivity" -> {
                addJifeiView(eventData.showMsg.toString())
            }
        }
    }

    /**
     * The open id is read once on first use and kept for the activity's life. Later changes in
     * AccountPrefs are therefore not seen by requestShareInfo, unlike saveShareInfo, which reads
     * AccountPrefs directly.
     */
    private val openIdLazy = lazy { AccountPrefs.instance.getOpenId() }
    private fun getOpenId(): String {
        return openIdLazy.value
    }
}
