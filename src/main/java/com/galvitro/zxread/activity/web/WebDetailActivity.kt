/*
 * Shows one article or video page in a WebView and surrounds it with a native bar for comments,
 * favourites and sharing. The page address arrives in the launching Intent, and its query
 * parameters supply the ids and flags that every later request and script call uses. The bar and
 * the page talk in both directions: native code calls page functions through `javascript:` URLs,
 * and the page and dialogs reach back through EventBus events and the `mobile` script bridge. On
 * each resume the favourite state and comment count are fetched again, and comment, reply and
 * favourite results update both the bar and the page. A new-user share reward is tied to a pending
 * flag that spans a trip out to a share target and back into onResume.
 */
package com.galvitro.zxread.activity.web

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighlightOptions
import com.app.hubert.guide.model.RelativeGuide
import com.google.gson.Gson
import com.galvitro.zxread.R
import com.galvitro.zxread.base.BaseActivity
import com.galvitro.zxread.base.BaseRequest
import com.galvitro.zxread.base.BaseWebChromeClient
import com.galvitro.zxread.base.BaseWebViewClient
import com.galvitro.zxread.base.MyApplication
import com.galvitro.zxread.bean.BottomShareEntity
import com.galvitro.zxread.bean.EventAllCommentList
import com.galvitro.zxread.bean.EventOpenCommentTwoDialog
import com.galvitro.zxread.bean.EventShowRewardDialog
import com.galvitro.zxread.utils.AccountPrefs
import com.galvitro.zxread.bean.ShareGuideEvent
import com.galvitro.zxread.listener.DialogResultListener
import com.galvitro.zxread.net.AppUrl
import com.galvitro.zxread.net.client.ApiHttpClient
import com.galvitro.zxread.net.client.ApiResponse
import com.galvitro.zxread.net.client.NetworkScheduler
import com.galvitro.zxread.net.request.AddArtCollectRequest
import com.galvitro.zxread.net.request.AddCommentRequest
import com.galvitro.zxread.net.request.ArtVideoDetailInfoRequest
import com.galvitro.zxread.net.response.ArtVideoDetailInfoResponse
import com.galvitro.zxread.net.response.BaseResponse
import com.galvitro.zxread.net.response.CommentListOneResponse
import com.galvitro.zxread.net.response.CommentListTwoResponse
import com.galvitro.zxread.utils.ActivityNavigator
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.DeviceUtils
import com.galvitro.zxread.utils.JsShareBridge
import com.galvitro.zxread.utils.SharedPrefsUtil
import com.galvitro.zxread.utils.ShareDialogHelper
import com.galvitro.zxread.widget.CommentDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * Registers itself as click listener for every bar control and as an EventBus subscriber for the
 * lifetime between onInitView and onDestroy.
 */
class WebDetailActivity: BaseActivity() , View.OnClickListener {

    private val TAG: String = WebDetailActivity::class.java.simpleName
    /**
     * Created on the activity's thread, so the delayed reward and autoplay runnables run there;
     * finish and onDestroy clear it so they cannot fire on a closing screen.
     */
    private val handler = Handler()
    private lateinit var webView: WebView
    private lateinit var netDisLayout:LinearLayout
    private lateinit var netDisText:TextView
    //评论layout
    private lateinit var commentLayout:LinearLayout
    //写评论
    private lateinit var writeCommentText:TextView
    //查看评论layout
    private lateinit var commentLookLayout:ConstraintLayout
    //评论数文字
    private lateinit var commentNumText:TextView
    //收藏layout
    private lateinit var collectLayout:ConstraintLayout
    //收藏图标
    private lateinit var collectImage:ImageView
    //分享layout
    private lateinit var shareLayout:FrameLayout
    //分享文字
    private lateinit var shareText:TextView
    //加载页面的url
    private var mLoadUrl:String? = ""
    //用户openId
    private val openIdLazy = lazy(WebOpenIdSupplier)
    //文章id
    private  var articleId : String? = ""
    //文章请求id
    private  var requestId : String? = ""
    //阅读描述
    private  var readDesc : String? = ""
    //分享时分类0文章 1视频
    private  var artClassify : String? = "0"
    //控制分享按钮，显示QQ和QQ空间，值为=1显示，其他不显示
    private  var shareQqFlag : String? = "0"
    //是否已收藏
    private var isCollectFlag : Boolean = false

    /**
     * Share channel picked in the dialog, kept only while a new-user reward is pending; a
     * non-empty value on the next onResume triggers the follow-up reward.
     */
    private var shareTarget : String? = ""
    /**
     * Set in onPageFinished when the user still qualifies for the new-user reward; cleared once
     * the follow-up reward has been opened.
     */
    private var shareRewardPending : Boolean = false
    //是否从push跳转进来
    private  var pushFlag : Int = 0

    /**
     * Handle of the share guide overlay once shown, so opening the share dialog can take the
     * overlay down first.
     */
    private var guideController : Controller? = null

    /**
     * Reads the launch url, binds every view and listener, and only then builds the WebView,
     * because initWebView reads mLoadUrl and the bound views.
     */
    override fun onInitView() {
        initStatsBar(android.R.color.transparent)

        //获取传递过来的url 并截取 得到articleId、requestId
        if(intent != null){
            // A missing extra gives null, which skips the parsing block and leaves all ids at
            // their initial values.
            mLoadUrl = intent.getStringExtra("loadUrl")
            pushFlag = intent.getIntExtra("isPush",0)
            if (mLoadUrl != null && mLoadUrl != ""){
                // Query names are matched exactly, so a url carrying `articleId` instead of
                // `articleID` leaves the id empty.
                val urlUri = Uri.parse(mLoadUrl)
                articleId = urlUri.getQueryParameter("articleID")
                requestId = urlUri.getQueryParameter("requestID")
                readDesc = urlUri.getQueryParameter("readprice")
                artClassify = urlUri.getQueryParameter("artClassify")
                shareQqFlag = urlUri.getQueryParameter("sqq")

                // Every absent parameter falls back to a default; for example a url without
                // readprice labels the share button with the default text, and one without
                // artClassify is treated as an article ("0").
                if (articleId == null){
                    articleId = ""
                }
                if (requestId == null){
                    requestId = ""
                }
                if (readDesc == null){
                    readDesc = "分享赚钱"
                }
                if (artClassify == null){
                    artClassify = "0"
                }
                if (shareQqFlag == null){
                    shareQqFlag = "0"
                }

                mPrint(this, TAG, "获取文章url 参数[shareQQFlag = "+shareQqFlag+"],[mArtId = $articleId],[mReqId = $requestId],[mReadDesc = "
                        +readDesc+"],[mArtClassify = "+artClassify+"]")
            }
        }

        // 打开评论弹窗监听
        try {
            // The isRegistered check avoids registering twice, which EventBus rejects with an
            // exception.
            if (!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this)
            }
        }catch (e : Exception){}

        findViewById<ImageView>(R.id.tool_bar_normal_back).setOnClickListener(this)
        webView = findViewById(R.id.web_detail)
        commentLayout = findViewById<LinearLayout>(R.id.web_detail_comment_layout)
        writeCommentText = findViewById<TextView>(R.id.web_detail_write_layout)
        commentLookLayout = findViewById<ConstraintLayout>(R.id.web_detail_comment_look_layout)
        commentNumText = findViewById<TextView>(R.id.web_detail_comment_num_text)
        collectLayout = findViewById<ConstraintLayout>(R.id.web_detail_collect_layout)
        collectImage = findViewById<ImageView>(R.id.web_detail_collect_image)
        shareLayout = findViewById<FrameLayout>(R.id.web_detail_share_layout)
        shareText = findViewById<TextView>(R.id.web_detail_share_text)
        netDisLayout = findViewById<LinearLayout>(R.id.web_detail_net_dis_layout)
        netDisText = findViewById<TextView>(R.id.web_detail_net_dis_text)

        writeCommentText.setOnClickListener(this)
        commentLookLayout.setOnClickListener(this)
        collectLayout.setOnClickListener(this)
        shareLayout.setOnClickListener(this)
        netDisLayout.setOnClickListener(this)

        // Starts in the content state; onReceivedError flips to the offline panel and a tap on
        // that panel flips back.
        webView.visibility = View.VISIBLE
        netDisLayout.visibility = View.GONE
        initWebView()
    }
    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun initWebView(){
        val webSettings = webView.settings
        // Required because the bar drives the page through `javascript:` calls such as
        // srcollTocom, initAndroidShareParmFunc and refreshCommentList.
        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        //原理是如果有缓存并且没有过期则直接使用缓存，如果有缓存但是过期了则会使用协商缓存的机制，
        // 如果服务器返回的是304 则使用缓存，如果服务器返回的是200 则说明服务器数据有更新，则使用服务器数据
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setAppCacheEnabled(true)
        webSettings.allowFileAccessFromFileURLs = false
        //webView已知问题，在5.0及以上，webview的默认设置中Mixed content mode默认是MIXED_CONTENT_NEVER_ALLOW，
        //也就是默认Webview不支持http和https混合模式，设置为MIXED_CONTENT_COMPATIBILITY_MODE才支持加载http图片(http脚本仍不加载)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView.overScrollMode = WebView.OVER_SCROLL_NEVER
        // Exposes the bridge to page scripts under the global name `mobile`.
        webView.addJavascriptInterface(JsShareBridge(this,this,false),"mobile")
        webView.webChromeClient = object : BaseWebChromeClient(this,this){
            // Mirrors each page title into the toolbar; a missing title view is tolerated.
            override fun onReceivedTitle(webView: WebView?, title: String?) {
                super.onReceivedTitle(webView, title)
                var titleText : TextView? = null
                titleText = findViewById<TextView>(R.id.tool_bar_normal_text)
                if (titleText != null){
                    titleText.text = title
                }
            }
        }
        // The base client receives the launch url; the overrides below add logging, reward
        // scheduling, video autoplay, the offline panel and url filtering.
        webView.webViewClient =  object : BaseWebViewClient(mLoadUrl,this,false){
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mPrint(this@WebDetailActivity,TAG,"onPageStarted::[url = $url]")
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mPrint(this@WebDetailActivity,TAG,"onPageFinished::[url = $url]")

                // The reward is scheduled only when the app-wide guide flag is not 1 and the
                // stored guide value is exactly 0; the default of -1 for a missing preference
                // counts as not a new user.
                var isGuideArtInfo = MyApplication.mGuideArtInfo
                var guideNews = SharedPrefsUtil.getInt(MyApplication.mappContext, AppConfig.SP_GUIDE_NEWS, -1)
                if (isGuideArtInfo != 1 && guideNews == 0){
                    shareRewardPending = true
                    //分享文章分享页引导新手红包
                    try {
                        // Opens the "fxwz" reward 1500 ms after load; the isFinishing check covers
                        // a screen that closes before the delay ends. onPageFinished can run
                        // again, for example after a retry reload, which schedules it again.
                        handler.postDelayed(Runnable {
                            if (!isFinishing){
                                ActivityNavigator.instance.openNewUserReward(this@WebDetailActivity, "fxwz")
                            }
                        },1500)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }else{
                    shareRewardPending = false
                    mPrint(this@WebDetailActivity,TAG,"新人奖励红包::我不是新手")
                }

                // Videos only: 1000 ms after load the page's autoPlayVideo function is called.
                if (artClassify == "1"){
                    try {
                        //自动播放
                        handler.postDelayed(Runnable {
                            if (!isFinishing){
                                webView.loadUrl("javascript:autoPlayVideo()")
                            }
                        },1000)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                }
            }
            // The load is cancelled instead of proceeding past a certificate error.
            override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, sslErrorHandler, error)
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel()
                }
            }
            // Any reported load error swaps the WebView for the offline panel and shows a fixed
            // fallback title.
            override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(webView, errorCode, description, failingUrl)
                mPrint(this@WebDetailActivity,TAG,"onReceivedError::errorCode = $errorCode , description = $description")
                netDisLayout.visibility = View.VISIBLE
                this@WebDetailActivity.webView.visibility = View.GONE
                var titleText : TextView? = null
                titleText = findViewById<TextView>(R.id.tool_bar_normal_text)
                if (titleText != null){
                    titleText.text = "精彩文章"
                }
            }
            // Urls starting with "http" (which also covers "https") follow the base client's rule;
            // other schemes and null urls return true, so the WebView does not load them.
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                if (url != null){
                    if (url.startsWith("http") || url.startsWith("https")){
                        return super.shouldOverrideUrlLoading(webView, url)
                    }
                }else{
                    return true
                }
                return true
            }
        }

        // An empty url skips cookies and loading, leaving the page blank.
        if(mLoadUrl != ""){
            val cookieManager = CookieManager.getInstance()
            // The cookie value joins the open id, a fixed platform marker and the app version
            // code, for example open id "abc" and version 42 give "abc!android!42".
            cookieManager.setCookie(mLoadUrl, AppConfig.CID + "=" + getOpenId() +"!android!"+ DeviceUtils.getVersionCode())
            cookieManager.setCookie(mLoadUrl, "domain=reader.example")

            // Persists the cookie store. Below Lollipop CookieSyncManager must be created before
            // getInstance, which otherwise throws.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                CookieSyncManager.createInstance(this)
                CookieSyncManager.getInstance().sync()
            }else{
                CookieManager.getInstance().flush()
            }

            var cookies = CookieManager.getInstance().getCookie(mLoadUrl)
            mPrint(this, TAG,"加载url 测试cookie = "+cookies)
            webView.loadUrl(mLoadUrl)
        }

    }


    /**
     * Depends on onInitView having already bound shareText, since a lateinit field read earlier
     * throws.
     */
    override fun onInitData() {
        if (readDesc != null){
            shareText.text = readDesc
        }
    }

    /**
     * Article info is requested on every resume, so favourite and comment count stay current after
     * returning from other screens.
     */
    override fun onResume() {
        super.onResume()

        loadArticleInfo()
        webView.onResume()

        // Second half of the reward flow: pending is set on page load, shareTarget in the share
        // dialog, and coming back from the share target opens the "fxwz_suc" reward once and
        // clears both.
        if(shareRewardPending && shareTarget != ""){
            // 分享友好页引导新手红包
            shareTarget = ""
            shareRewardPending = false
            ActivityNavigator.instance.openNewUserReward(this, "fxwz_suc")
        }

    }
    private fun loadArticleInfo(){
        // articleId is defaulted to "" rather than null in onInitView, so this check passes and
        // the request is sent even without an id.
        if (articleId != null){
            var request = ArtVideoDetailInfoRequest(getOpenId(), articleId!!)
            var baseRequst = BaseRequest(request)
            var gson = Gson()
            var request_json = gson.toJson(baseRequst)

            var apiService = ApiHttpClient.getInstance().apiService
            apiService.getArtVideoDetailData(AppConfig.ART_VIDEO_DETAIL_PATH,request_json)
                    .compose(NetworkScheduler.compose())
                    .subscribe(object : ApiResponse<Any>() {
                        override fun onReqFailed(errorMsg: String?) {}

                        override fun onReqSuccess(result: Any?) {
                            // The subscriber is typed Any, so the result is cast to the detail
                            // response here.
                            handleVideoDetail(result as ArtVideoDetailInfoResponse)
                        }

                        override fun onReqComplete() {}
                        private fun handleVideoDetail(videoDetail: ArtVideoDetailInfoResponse){
                            // Only ret "ok" updates the bar; any other ret shows the server's
                            // message as a toast, and request failures are ignored.
                            if (videoDetail.getRet() == "ok"){
                                if (videoDetail.getDatas() != null){
                                    // Only storeStt "1" counts as favourited; every other value
                                    // shows the empty icon.
                                    isCollectFlag = videoDetail.getDatas().getStoreStt() == "1"
                                    updateCollectIcon(isCollectFlag)
                                    var count = videoDetail.getDatas().getCommentCount().toString()
                                    commentNumText.text = count
                                    // A count of 0 hides the badge; incrementCommentCount shows it
                                    // again after the first new comment.
                                    if (count.equals("0")){
                                        commentNumText.visibility = View.GONE
                                    } else {
                                        commentNumText.visibility = View.VISIBLE
                                    }
                                }
                            }else{
                                DeviceUtils.showToast(videoDetail.getReturn_msg().toString())
                            }
                        }
                    })
        }
    }
    /**
     * Shared by the info load and both favourite calls so the icon always follows isCollectFlag.
     */
    private fun updateCollectIcon(isCollect : Boolean){
        if (isCollect){
            mPrint(this, TAG,"要变成收藏")
            collectImage!!.setImageResource(R.drawable.ico_shoucang)
        } else {
            mPrint(this, TAG,"要变成未收藏")
            collectImage!!.setImageResource(R.drawable.ico_shoucang_default)
        }
    }

    override fun onClick(v: View?) {

        when(v?.id){
            R.id.tool_bar_normal_back -> {
                // A screen opened from a push has pushFlag 1 and goes to the main screen instead
                // of only closing.
                if (pushFlag == 1){
                    ActivityNavigator.instance.openMain(this)
                }else{
                    finish()
                }
            }
            R.id.web_detail_write_layout -> {
                //写评论
                showCommentDialog(1, "", "")
            }
            R.id.web_detail_comment_look_layout -> {
                //查看评论列表,//调js中方法 跳到对应的评论区域
                webView.loadUrl("javascript:srcollTocom()")
            }
            R.id.web_detail_collect_layout -> {
                mPrint(this, TAG,"当前收藏状态isCollectFlag = "+isCollectFlag)
                // The local flag picks the request, so it must match the server state loaded in
                // loadArticleInfo.
                if (isCollectFlag){
                    mPrint(this, TAG,"以及收藏，取消收藏=>")
                    removeCollect()
                }else{
                    mPrint(this, TAG,"没有收藏，去收藏=>")
                    addCollect()
                }
            }
            R.id.web_detail_share_layout -> {
                showShareDialog()
            }
            // Retry after a load error: restores the WebView and reloads the current page.
            R.id.web_detail_net_dis_layout -> {
                netDisLayout.visibility = View.GONE
                webView.visibility = View.VISIBLE
                webView.reload()
            }
        }
    }
    /**
     * Builds four channels, WeChat, Moments, copy link and system share, and inserts QQ and Qzone
     * after Moments only when shareQqFlag is "1", giving six.
     */
    private fun showShareDialog(){
        guideController?.remove()
        if (shareQqFlag == null){
            shareQqFlag = "0"
        }
        var data = ArrayList<BottomShareEntity>()

        var wechatData = BottomShareEntity("weixin",R.drawable.share_wx,"微信")
        var pyqData = BottomShareEntity("weixintmline",R.drawable.share_pyq,"朋友圈")
        var qqData = BottomShareEntity("qq",R.drawable.share_qq,"QQ")
        var qzoneData = BottomShareEntity("qzone",R.drawable.share_qzone,"QQ空间")
        var copyData = BottomShareEntity("copylink",R.drawable.share_copy,"复制链接")
        var systemData = BottomShareEntity("system",R.drawable.share_system,"系统分享")

        data.add(wechatData)
        data.add(pyqData)

        if (shareQqFlag == "1"){
            data.add(qqData)
            data.add(qzoneData)
        }
        data.add(copyData)
        data.add(systemData)

        var dialogHelper = ShareDialogHelper(this,data, object : DialogResultListener {
            override fun onResult(dialog: Dialog, result: String) {
                // The chosen channel is remembered only while a reward is pending, which is what
                // lets onResume open the follow-up reward.
                if (shareRewardPending){
                    shareTarget = result.toString()
                }
                loadShareData(result)
            }
        })
        dialogHelper.showDialog()
    }
    /**
     * Passes channel and classify into the page, which handles the share itself; target "qq" with
     * artClassify "1" runs initAndroidShareParmFunc('qq','1').
     */
    private fun loadShareData(target:String){
        mPrint(this, TAG,"requestArticleShareData::target=[$target]")
        //调用js中 initAndroidShareParmFunc 方法传入分享参数
        webView.loadUrl("javascript:initAndroidShareParmFunc("+"'"+target+"','"+artClassify+"')")
    }
    /**
     * Sends the same body as removeCollect and differs only in opttype. The flag and icon change
     * only on ret "ok"; errors and cancellations leave them as they were.
     */
    private fun addCollect(){
        mPrint(this, TAG,"mReqId = $requestId")
        val addArtRequest = AddArtCollectRequest(""+getOpenId(), artClassify + "", articleId + "", "", requestId.toString())
        val request = BaseRequest(addArtRequest)
        val gson = Gson()
        val jsonResult = gson.toJson(request)
        mPrint(this, TAG,"jdata = $jsonResult")
        val params = RequestParams(AppUrl.APP_URL)
        params.setHeader(AppConfig.HEADER_NAME, AppConfig.HEADER_VALUE)
        params.addBodyParameter("opttype", AppConfig.ART_COLLECT)
        params.addBodyParameter("jdata", jsonResult)
        x.http().post(params,object : Callback.CommonCallback<String>{
            override fun onSuccess(result: String?) {
                var baseResponse = gson.fromJson(result, BaseResponse::class.java)
                if(baseResponse != null && baseResponse?.getRet().equals("ok")){
                    isCollectFlag = true
                    updateCollectIcon(isCollectFlag)
                    DeviceUtils.showToast("收藏成功")
                }
            }

            override fun onFinished() {
            }
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }
        })
    }
    /**
     * Mirror of addCollect with the remove opttype; success clears the flag and resets the icon.
     */
    private fun removeCollect(){
        var request_data = AddArtCollectRequest(""+getOpenId(), artClassify + "", articleId + "", "", requestId.toString())
        var requestData = BaseRequest(request_data)
        var gson = Gson()
        var jsonResult = gson.toJson(requestData)

        var params = RequestParams(AppUrl.APP_URL)
        params.setHeader(AppConfig.HEADER_NAME,AppConfig.HEADER_VALUE)
        params.addBodyParameter("opttype",AppConfig.ART_REMOVE_COLLECT)
        params.addBodyParameter("jdata",jsonResult)
        x.http().post(params,object : Callback.CommonCallback<String>{
            override fun onSuccess(result: String?) {
                var baseResponse = gson.fromJson(result,BaseResponse::class.java)
                if (baseResponse != null && baseResponse?.getRet().equals("ok")){
                    isCollectFlag = false
                    updateCollectIcon(isCollectFlag)
                    DeviceUtils.showToast("取消收藏成功")
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            }

            override fun onFinished() {
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }
        })

    }
    /**
     * replyType 2 is a reply to an existing comment and uses the target's name as hint; any other
     * type is a top-level comment with the general hint.
     */
    private fun showCommentDialog(replyType: Int, cid: String?, replyContent: String?) {
        var str: String
        if (replyType == 2) {
            str = "回复: $replyContent"
        } else {
            str = "优质的评论将会优先被展示"
        }

        // cid is captured here and carried through addComment to the reply parser, so the page can
        // place the reply under the right comment.
        val dialogFragment = CommentDialog(replyType, str, object: CommentDialog.SendListener {
            override fun sendComment(replyType: Int, replyContent: String) {
                mPrint(this@WebDetailActivity,TAG,"添加$replyType 级评论，内容为: $replyContent")
                addComment(replyType, replyContent, cid)
            }
        })
        // The dialog is added only to a live activity; commitAllowingStateLoss lets the commit
        // happen even after state has been saved, where a plain commit would throw.
        if (!this@WebDetailActivity.isFinishing) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(dialogFragment, "commentDialog")
            fragmentTransaction.commitAllowingStateLoss()
        }
    }
    /**
     * A null cid is sent as "". replyType picks opttype; any value other than 1 or 2 posts without
     * an opttype.
     */
    private fun addComment(replyType: Int, replyContent: String, cid: String?) {
        var commentRequest = AddCommentRequest(getOpenId(), articleId.toString(), replyContent.toString(), cid ?: "")
        var request = BaseRequest(commentRequest)
        var jsonResult = Gson().toJson(request)
        var params = RequestParams(AppUrl.APP_URL)
        params.setHeader(AppConfig.HEADER_NAME, AppConfig.HEADER_VALUE)
        if (replyType == 1) {
            params.addBodyParameter("opttype", AppConfig.ART_ADD_COMMENT)
        } else if (replyType == 2) {
            params.addBodyParameter("opttype", AppConfig.ACROSS_REPLAY_COMMENT)
        }
        params.addBodyParameter("jdata", jsonResult)
        x.http().post(params,object : Callback.CommonCallback<String>{
            override fun onSuccess(result: String?) {
                handleCommentResult(result)
            }
            private fun handleCommentResult(commentResult: String?) {
                mPrint(this@WebDetailActivity,TAG,"添加 $replyType 级评论 result = $commentResult")
                // The response is parsed by the same type that chose the request, because
                // top-level comments and replies come back in different shapes.
                when (replyType) {
                    1 -> parseCommentList(commentResult)
                    2 -> parseReplyList(commentResult, cid)
                    else -> {}
                }
            }
            override fun onFinished() {
            }
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                mPrint(this@WebDetailActivity,TAG,"添加 $replyType 级评论失败 ex = ${ex?.message}")
            }
            override fun onCancelled(cex: Callback.CancelledException?) {
            }
        })
    }
    /**
     * Runs only when ret is "ok" and data is present: the native count goes up, then the new
     * comment is handed to the page's refreshCommentList.
     */
    private fun parseCommentList(result: String?){
        val commentListOneResponse = (Gson()).fromJson(result, CommentListOneResponse::class.java)
        if (commentListOneResponse != null && commentListOneResponse.getRet() == "ok") {
            if (commentListOneResponse.getDatas() != null) {
                //增加评论数
                incrementCommentCount()
                // Every value goes through a string template, so a null field becomes the text
                // "null"; a linked map keeps the keys in this order in the JSON.
                val commentEntityData = Gson().toJson(linkedMapOf(
                        "uname" to "${commentListOneResponse.getDatas().getUname()}",
                        "upic" to "${commentListOneResponse.getDatas().getUpic()}",
                        "content" to "${commentListOneResponse.getDatas().getContent()}",
                        "intime" to "${commentListOneResponse.getDatas().getIntime()}",
                        "isCommentUp" to "${commentListOneResponse.getDatas().getIsCommentUp()}",
                        "allcomment" to "${commentListOneResponse.getDatas().getAllcomment()}",
                        "allup" to "${commentListOneResponse.getDatas().getAllup()}",
                        "cid" to "${commentListOneResponse.getDatas().getCid()}"))
                // scriptString keeps a content like "50%" intact by sending it as "50%25".
                webView.loadUrl("javascript:refreshCommentList('${scriptString(commentEntityData)}')")
            }
        }
    }

    /**
     * Like parseCommentList but feeds the page's replyBack; name, content and picture fall back to
     * "" when null, and a null comment id becomes "0".
     */
    private fun parseReplyList(result: String?, commentId: String?){
        val commentListTwoResponse = Gson().fromJson(result, CommentListTwoResponse::class.java)
        if (commentListTwoResponse != null && commentListTwoResponse.getRet() == "ok") {
            if (commentListTwoResponse.getDatas() != null) {
                //增加评论数
                incrementCommentCount()
                val replyData = Gson().toJson(linkedMapOf(
                        "reply_name" to (commentListTwoResponse.getDatas().getUname() ?: ""),
                        "reply_comtent" to (commentListTwoResponse.getDatas().getContent() ?: ""),
                        "reply_time" to "${commentListTwoResponse.getDatas().getIntime()}",
                        "commentid" to (commentId ?: "0"),
                        "reply_pic" to (commentListTwoResponse.getDatas().getUpic() ?: "")))
                webView.loadUrl("javascript:replyBack('${scriptString(replyData)}')")
            }
        }
    }
    // JSON放进页面脚本的单引号字符串: 反斜杠转义, javascript:链接执行前会解码%, 所以%写成%25
    private fun scriptString(json: String) = json.replace("\\", "\\\\").replace("%", "%25")

    /**
     * Adds one to the number shown in the badge: "12" becomes "13"; text that is not a number logs
     * the parse error and becomes "1". The badge is made visible first, since a count of 0 hid it.
     */
    private fun incrementCommentCount(){
        if (commentNumText!!.visibility != View.VISIBLE){
            commentNumText!!.visibility = View.VISIBLE
        }

        val commentNumber = commentNumText!!.text.toString()
        var number = 0
        try {
            number = Integer.parseInt(commentNumber)
        }catch (e:Exception){
            e.printStackTrace()
        }
        number += 1

        commentNumText!!.text = number.toString()
    }

    /**
     * 点击评论列表弹出 第二级弹窗
     */
    @Subscribe
    fun toOpenCommentTwoDialog(event: EventOpenCommentTwoDialog) {
        // Posted when a comment in the page is tapped; opens the reply dialog aimed at that
        // comment's id and author.
        val commentUserName = event.commentUserName
        showCommentDialog(2, event.cid, commentUserName)
    }

    /**
     * 跳转到全部评论列表
     */
    @Subscribe
    fun toAllCommentList(event: EventAllCommentList) {
        // Hands the page's article id to the full comment list screen.
        val artId = event.artId
        ActivityNavigator.instance.openComment(this, artId)
    }
    @Subscribe
    fun showArticleShareGuide(event : ShareGuideEvent){
        mPrint(this, TAG,"新手红包引导::文章详情::"+event.getType())
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = 600
        animation.fillAfter = true

        val animationOut = AlphaAnimation(1f, 0f)
        animationOut.duration = 600
        animationOut.fillAfter = true

        val shareComponent = RelativeGuide(R.layout.layout_guide_art_info, Gravity.LEFT, -160)
        val highlight = HighlightOptions.Builder().setRelativeGuide(shareComponent).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showShareDialog()
            }
        }).build()

        val guideBuilder = GuidePage.newInstance()
        val guide = guideBuilder.addHighLightWithOptions(shareLayout,highlight).setBackgroundColor(Color.parseColor("#50000000")).setEnterAnimation(animation).setExitAnimation(animationOut).setEverywhereCancelable(true)
        NewbieGuide.with(this).setLabel("art_web_read_share_guide").setOnGuideChangedListener(object:OnGuideChangedListener{
            override fun onShowed(controller: Controller) {
                Log.i(TAG, "onShowed: 显示啦 引导层")
                // Stored so showShareDialog can remove the overlay before its own dialog appears.
                guideController = controller
            }
            override fun onRemoved(controller: Controller) {
                Log.i(TAG, "onRemoved: 隐藏啦 引导层")
            }

        }).addGuidePage(guide).alwaysShow(true).show()
    }
    @Subscribe
    fun onShowRewardDialog(event : EventShowRewardDialog){
        mPrint(this, TAG,"AndroidJsUtils=>文章阅读收到了显示的消息=> "+event.type)
        // Only events addressed to this screen's type name are handled, so reward messages for
        // other screens are ignored.
        if (event.type == "WebDetailActivity"){
            //调用获得金币显示方法
            addJifeiView(event.showMsg.toString())
        }
    }
    override fun onBackPressed() {
        // After the default back handling, a push launch also opens the main screen; any other
        // launch finishes.
        super.onBackPressed()
        if (pushFlag == 1){
            ActivityNavigator.instance.openMain(this)
        }else{
            finish()
        }
    }
    override fun onPause() {
        super.onPause()
        webView.onPause()
    }
    override fun finish() {
        // Drops pending delayed runnables as soon as the screen starts closing, before onDestroy.
        handler.removeCallbacksAndMessages(null)
        super.finish()
    }
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        try {
            // Detaches the WebView from its parent before destroying it; removeAllViews also
            // removes any other children of that parent.
            val parent = webView.parent
            (parent as? ViewGroup)?.removeAllViews()
            webView.removeAllViews()
            webView.destroy()

            // Unregistering mirrors the registration in onInitView; it sits in the same try block
            // as the WebView teardown.
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this)
            }
        }catch (e : Exception){}
    }

    override fun onInflaterLayout(): Int {
        return R.layout.activity_web_detail
    }
    //============================================= 获取openId =============================================
    private object WebOpenIdSupplier : () -> String {
        override fun invoke(): String {
            return AccountPrefs.instance.getOpenId()
        }
    }
    /**
     * Every request and the launch cookie share this cached value, so an open id changed in
     * preferences afterwards is not seen by this activity.
     */
    private fun getOpenId(): String = this.openIdLazy.value

}
