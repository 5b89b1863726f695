/*
 * Runs a reading-reward task inside an X5 WebView. It loads the task's start page, sorts each page
 * the user reaches into a list, article or ad page, and drives a countdown view on ad pages. Task
 * settings come in as a serialized UserFuliTaskClickUpResponse extra in onInitView, and every
 * later step reads them. Page loads and touches go through handlePageUrl, which sets pageType and
 * the countdown view's visibility, search mode and tip text; touches on ad pages then start the
 * timer. When the timer finishes, reportStayTime posts the encrypted stay time and broadcasts a
 * TaskProgressEvent over EventBus. The lifecycle methods measure the stay time, and onDestroy
 * reports the activity's total lifetime.
 */
package com.galvitro.zxread.activity.task.remote

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.galvitro.zxread.R
import com.galvitro.zxread.base.BaseActivity
import com.galvitro.zxread.base.BaseRequest
import com.galvitro.zxread.bean.ResponseWrapper
import com.galvitro.zxread.bean.TaskProgressEvent
import com.galvitro.zxread.net.request.UserFuliTaskCloseRequest
import com.galvitro.zxread.net.request.UserFuliTaskJFRequest
import com.galvitro.zxread.net.response.UserFuliTaskClickUpResponse
import com.galvitro.zxread.net.response.UserFuliTaskJFResponse
import com.galvitro.zxread.utils.AccountPrefs
import com.galvitro.zxread.utils.ActivityNavigator
import com.galvitro.zxread.utils.CipherUtils
import com.galvitro.zxread.utils.ClipboardUrlUtils
import com.galvitro.zxread.utils.DeviceUtils
import com.galvitro.zxread.widget.remote.CustomJfLayout
import com.galvitro.zxread.widget.remote.CustomJifeiView
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class UnionWebListActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set once in onInitView from the "taskBean" extra. The activity needs this extra, because the
     * !! accesses in onInitView, reportStayTime, reportTaskEnd and onDestroy throw when it is
     * null.
     */
    private var taskBean: UserFuliTaskClickUpResponse? = null

    // 控件列表
    private lateinit var mWebView: WebView
    /**
     * Countdown view. Its own state (jfFinishFlag, isJfIng(), isSearchPage) decides, together with
     * pageType, whether a touch may start the timer.
     */
    private lateinit var mJfView: CustomJfLayout
    private lateinit var mBottomText: TextView

    // 分析的地址
    private var urlList: List<String>? = null
    /**
     * createTime is set in onInitView and destroyTime in onDestroy. Their difference is sent to
     * closeurl, so an activity created at 10000 ms and destroyed at 70000 ms reports 60000.
     */
    private var createTime: Long = 0
    private var destroyTime: Long = 0
    /**
     * Upper timer value from the task, handed to mJfView once in onInitView.
     */
    private var waitTimeMax: Int = 0
    /**
     * Never reassigned in this class, so the view always starts from 0.
     */
    private var curTimerValue: Int = 0
    /**
     * Grows by one for each qualifying touch on an ad page and is capped at 3. It is passed to the
     * timer as its count, and onRestart reuses it.
     */
    private var jfCount: Int = 0
    /**
     * Sum of the foreground intervals closed by onPause. reportStayTime adds the interval still
     * open since mStartTime.
     */
    private var accumulatedStayTime: Long = 0
    /**
     * Written only by reportStayTime, as the end point of the stay time it reports.
     */
    private var pauseTime: Long = 0

    /**
     * 1=计费页面
     * 0=非计费页面
     * -1=加载列表页面
     */
    private var pageType: Int = 0
    /**
     * Set only in onInitView, from the task's counts. Later progress events hide views but leave
     * this flag unchanged.
     */
    private var taskFinished: Boolean = false

    // 由于页面在其他界面可能会暂停
    // 计算页面实际停留时间
    private var mStartTime: Long = 0

    private val TAG: String = "UnionWebListActivity"

    // 加载url
    private var mLoadUrl: String = ""

    // 分析地址
    private var exportUrl: String = ""

    override fun onInflaterLayout(): Int {
        return R.layout.activity_union_web_list
    }

    override fun onInitData() {

    }

    /**
     * Reads the task first, because taskFinished and desc decide which views show. setupWebView
     * runs last, since its page callbacks use the views and urlList set up here.
     */
    override fun onInitView() {
        createTime = System.currentTimeMillis()

        initStatsBar(android.R.color.white)

        // The nullable cast keeps a missing extra as null instead of failing the cast; the !! in
        // the log line below then throws.
        taskBean = intent.getSerializableExtra("taskBean") as UserFuliTaskClickUpResponse?
        mPrint(this, TAG, "要打开的url = ${taskBean!!.advurl}")

        var desc = ""
        taskBean?.let {
            mLoadUrl = it.advurl

            exportUrl = it.exporturl

            waitTimeMax = it.waittimemax

            // With successnum 5 and turnindex 5 the task counts as finished. With turnindex 3 it
            // is not, and desc says that reading 5 earns the reward and 3 have been read.
            taskFinished = it.successnum <= it.turnindex
            desc =
                "阅读${it.successnum}篇即可获得${it.reward}金币奖励" + "，已阅读${it.turnindex}篇"

            // A value of "a,b" gives the list [a, b]. A value with no comma becomes a one-element
            // list. The list feeds the list-page check in handlePageUrl.
            exportUrl?.let { urls ->
                if (urls.contains(",")) {
                    mPrint(this, TAG, "包含，")
                    urlList = urls.split(",")
                } else {
                    mPrint(this, TAG, "不包含，")
                    urlList = listOf(urls)
                }
            }

            mPrint(this, TAG, "拆分的列表url count = ${urlList!!.size}")
        }

        val toolbar = findViewById<ImageView>(R.id.tool_bar_normal_back)
        toolbar?.setOnClickListener(this)

        mWebView = findViewById(R.id.union_user_task_webview_list)
        mJfView = findViewById(R.id.union_user_task_jfview_list)
        mBottomText = findViewById(R.id.union_user_task_bottom_text)

        // 完成了任务
        if (taskFinished) {
            // A finished task shows neither the countdown nor the progress text.
            mJfView.visibility = View.GONE
            mBottomText.visibility = View.GONE
        } else {
            mJfView.visibility = View.VISIBLE

            // desc is only filled inside taskBean?.let, so it stays empty only if that block did
            // not run.
            if (desc == "") {
                mBottomText.visibility = View.GONE
            } else {
                mBottomText.visibility = View.VISIBLE
                mBottomText.text = desc
            }
        }


        mJfView.setJfTimerType(1)

        // The maximum and the starting value are set before any touch can start the timer.
        mJfView.setMaxTimerValue(waitTimeMax)
        mJfView.setCurTimerValue(curTimerValue)

        if (taskBean != null) {
            // 后台提示语
            mJfView.setShowToastText(taskBean!!.tipmsg1)
        }

        // This is the only path to reportStayTime: a finished round marks the view as done and
        // then reports the stay time.
        mJfView.setOnTimerOverListener(object : CustomJifeiView.IOnTimerOverListener {
            override fun onTimerOver(timerValue: Int, finished: Boolean) {
                if (finished) {
                    mJfView.setFinishJfStatus(true)
                    reportStayTime()
                }
            }
        })

        // Falls back to a fixed prompt when there is no task.
        if (taskBean != null) {
            mJfView.setShowToastText(taskBean!!.tipmsg1.toString())
        } else {
            mJfView.setShowToastText("点击喜欢的可以获得收益")
        }

        setupWebView()

        // EventBus
        try {
            // Checks first, because EventBus throws when the same subscriber registers twice.
            val isReg = EventBus.getDefault().isRegistered(this)
            if (!isReg) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 开始计时
    private fun startJfTimer(mCount: Int) {
        // Timer starts happen only on ad pages (pageType 1) of an unfinished task. The count is
        // stored so that onRestart can resume with it, and the view starts counting after a 1000
        // ms delay.
        if (pageType == 1) {
            if (!taskFinished) {
                jfCount = mCount
                mJfView.onStartDelayedTimerHandler(1000L, jfCount)
            }
        }
    }

    /**
     * The touch listener below only observes touches and never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupWebView() {
        val webSetting = mWebView.settings

        mPrint(this, TAG, "获取的设置之前的ua = ${webSetting.userAgentString}")

        // 后台需要替换ua
        // 将WebView的userAgent设置为userAgent
        if (taskBean != null && taskBean!!.replaceua == 1 && taskBean!!.uavalue != null && "" != taskBean!!.uavalue) {
            mPrint(this, TAG, "后台的ua = ${taskBean!!.uavalue}")
            // The user agent is replaced only when replaceua is 1 and uavalue is non-empty. The
            // logs before and after show the effect.
            webSetting.setUserAgent(taskBean!!.uavalue.toString())
        }

        mPrint(this, TAG, "获取的设置之后的ua = ${webSetting.userAgentString}")

        // Enables JavaScript, DOM storage, geolocation and app cache, turns zoom off, and keeps
        // cache, database and geolocation data in app-private directories.
        webSetting.allowFileAccess = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSetting.setSupportZoom(false)

        webSetting.builtInZoomControls = false
        webSetting.useWideViewPort = true
        webSetting.setSupportMultipleWindows(false)
        webSetting.setAppCacheEnabled(true)
        webSetting.domStorageEnabled = true
        webSetting.javaScriptEnabled = true
        webSetting.setGeolocationEnabled(true)
        webSetting.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        // getDir creates the directory if it does not exist. MODE_PRIVATE keeps it private to the
        // app.
        webSetting.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath())
        webSetting.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath())
        webSetting.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath())
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND)

        // Only ACTION_DOWN is inspected. Returning false lets the WebView still handle every
        // touch, so page clicks and scrolling work as normal.
        mWebView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // 需要判断当前页面是否为单记广告
                if (pageType == 1) {
                    mPrint(this,TAG, "setOnTouchListener::是否完成了任务：[${!taskFinished}]," +
                            "是否显示view：[${mJfView.visibility == View.VISIBLE}]," +
                            "是否完成了单次任务：[${!mJfView.jfFinishFlag}]," +
                            "是否正在计费：[${!mJfView.isJfIng()}]," +
                            "是否是搜索：[${!mJfView.isSearchPage()}]"
                    )
                    // 根据条件判断是否添加
                    if (!taskFinished) {
                        // A touch adds to the count only when the view is shown, the current round
                        // is not done, no countdown is running, and the page is not in search
                        // mode.
                        if (mJfView.visibility == View.VISIBLE &&
                            !mJfView.jfFinishFlag &&
                            !mJfView.isJfIng() &&
                            !mJfView.isSearchPage()) {
                            mPrint(this,TAG,"setOnTouchListener没有在计费，需要累加::计费状态::"+mJfView.jfFinishFlag)
                            // Five such touches give counts of 1, 2, 3, 3 and 3.
                            jfCount++
                            if (jfCount > 3) {
                                jfCount = 3
                            }
                            startJfTimer(jfCount)
                        } else {
                            mPrint(this,TAG,"setOnTouchListener正在计费，不需要累加::状态::[是否完成:${mJfView.jfFinishFlag}][是否正在计费${mJfView.isJfIng()}]")
                        }
                    } else {
                        mPrint(this, TAG, "已经完成了该任务，不需要..")
                    }
                } else {
                    // On list and article pages a touch rechecks the WebView's URL. This catches
                    // navigations that handlePageUrl has not yet seen; the same URL is skipped.
                    val url = mWebView.url
                    if (url != currentUrl) {
                        mPrint(this, TAG, "不是相同的链接==去检测")
                        handlePageUrl(url)
                    } else {
                        mPrint(this, TAG, "相同的链接==不管")
                    }
                    mPrint(this, TAG, "不是广告计费，不需要..")
                }
            }

            false
        }

        // Downloads are not handled in the app. The URL is passed to openBrowser after a 500 ms
        // delay.
        mWebView.setDownloadListener(downloadListener)
        mWebView.setWebChromeClient(getWebChromeClient())

        mWebView.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                mPrint(this@UnionWebListActivity, TAG, "onPageStarted::url::[${url}]")

                // Each page start is classified before the page renders, so the view's state
                // matches the new page.
                handlePageUrl(url.toString())
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                mPrint(this@UnionWebListActivity, TAG, "onPageFinished::url::[${url}]")

                // Logs cookies for a fixed domain 2 seconds after the page finishes loading.
                // Nothing else reads the result.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        val testCookies = CookieManager.getInstance().getCookie("baidu.com")
                        mPrint(this@UnionWebListActivity, TAG, "测试cookie = $testCookies")
                    }
                }, 2000L)
            }

            // A URL that does not start with "http" is passed to openBrowser. Every URL still goes
            // to the default handling, so the WebView's own loading goes on unchanged.
            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                url?.let {
                    // 1.url不是http/https协议，采用打开系统浏览器的方式
                    if (it.startsWith("http") || it.startsWith("https")) {
                        return super.shouldInterceptRequest(view, url)
                    }
                    ActivityNavigator.instance.openBrowser(this@UnionWebListActivity, it);
                }

                return super.shouldInterceptRequest(view, url)
            }
        })

        // Loading the start URL triggers onPageStarted, which puts the first page into the list
        // branch of handlePageUrl.
        mWebView.loadUrl(mLoadUrl)
    }

    /**
     * The last URL passed to handlePageUrl, compared against the WebView's URL on each touch.
     */
    private var currentUrl: String = "";

    // 处理页面的url链接
    private fun handlePageUrl(listUrl: String) {
        // Recorded first, so a touch on the same page does not classify it again.
        currentUrl = listUrl

        // Order of checks: the start URL is a list page; a URL matching urlList is a list page; a
        // URL containing "/detail/" is an article (0); anything else is an ad (1). For example,
        // ".../detail/9" with no urlList match gives 0.
        if (listUrl != mLoadUrl)  {
            // 检测url，处理是否为列表
            val isList: Boolean = ClipboardUrlUtils.containsAnyOf(listUrl,urlList)
            if (isList) {
                mPrint(this, TAG, "onReceivedTitle::是列表")

                if (!taskFinished) {
                    // List pages use pageType -1, which startJfTimer ignores. The view is shown in
                    // search mode with tipmsg1.
                    pageType = -1

                    mJfView.visibility = View.VISIBLE
                    mJfView.isSearchPage = true
                    mJfView.setShowToastText(taskBean?.tipmsg1.toString())
                } else {
                    mJfView.visibility = View.GONE
                    mBottomText.visibility = View.GONE
                }
            } else {
                if (listUrl.contains("/detail/")) {
                    mPrint(this, TAG, "onReceivedTitle::是文章")
                    // Article pages hide both views, and their touches never reach the timer.
                    mJfView.visibility = View.GONE
                    mBottomText.visibility = View.GONE

                    pageType = 0
                } else {
                    mPrint(this, TAG, "onReceivedTitle::是广告")
                    pageType = 1
                    // pageType is set to 1 even when the conditions below fail. The view is only
                    // adjusted for an unfinished task whose current round is not done.
                    if (!taskFinished && taskBean != null) {
                        // 1. 一系列判断的条件
                        // 2. 是否有拦截的域名
                        if (pageType == 1 && !mJfView.jfFinishFlag) {
                            // 有拦截的域名
                            taskBean!!.interceptdomain?.let { interceptDomain ->
                                // 一个或多个域名(逗号分隔)
                                if (interceptDomain.isNotEmpty()) {
                                    // An empty interceptdomain leaves the view unchanged. The loop
                                    // may set the view more than once: a matching item sets search
                                    // mode and breaks, while a non-matching item sets landing mode
                                    // and the loop goes on. With domains [a, b] and a URL
                                    // containing only b, item a sets landing mode and then b sets
                                    // search mode.
                                    val domainList = interceptDomain.split(",")
                                    for (item in domainList) {
                                        mPrint(this, TAG, "是广告::onReceivedTitle::item=${item}")
                                        // 判断是否是搜索页面
                                        if (listUrl != null && listUrl!!.contains(item)) {
                                            mPrint(this, TAG, "是广告::onReceivedTitle::是搜索")
                                            if (taskBean != null) {
                                                mJfView.visibility =  View.VISIBLE
                                                mJfView.isSearchPage = true
                                                mJfView.setShowToastText(taskBean!!.intercepttip.toString())
                                                break
                                            }
                                        } else {
                                            mPrint(this, TAG, "是广告::onReceivedTitle::是落地页")
                                            if (taskBean != null) {
                                                mJfView.visibility =  View.VISIBLE
                                                mJfView.isSearchPage = false
                                                // A tipmsg2 of "x,y" is shown as "x,\ny", with a
                                                // line break after each comma.
                                                mJfView.setShowToastText(taskBean!!.tipmsg2.replace(",", ",\n").toString())
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // The start URL itself counts as a list page, even when it matches none of urlList.
            mPrint(this, TAG, "onReceivedTitle::是加载的url，理解为列表")
            if (!taskFinished) {
                pageType = -1
                mJfView.visibility = View.VISIBLE
                mJfView.isSearchPage = true
                mJfView.setShowToastText(taskBean?.tipmsg1.toString())
            } else {
                mJfView.visibility = View.GONE
                mBottomText.visibility = View.GONE
            }
        }
    }

    /**
     * Stay time = now − mStartTime + accumulatedStayTime. Resumed at 100000 and paused at 130000
     * gives 30000; resumed again at 200000 and finishing at 215000 reports 45000 ms.
     */
    private fun reportStayTime() {
        var task = taskBean

        // 1. 对当前计费做计费
        pauseTime = System.currentTimeMillis()
        var stayTime = (pauseTime - mStartTime + accumulatedStayTime)
        mPrint(this, TAG, "当前页面的停留时间:${stayTime} , ${stayTime / 1000}")

        // 计费的地址
        val url = task!!.jifeiurl
        mPrint(this, TAG, "计费地址: url = $url")

        // 2. 对当前的列表上报一个数据
        val jf = UserFuliTaskJFRequest(
            task.pid.toString(), AccountPrefs.instance.getOpenId(),
            stayTime.toString(), task.listtime.toString(), System.currentTimeMillis().toString()
        )
        // The request JSON is encoded with the cipher for mToken, wrapped in BaseRequest, and
        // serialized again. The body sent is the JSON of that wrapper.
        var json = Gson().toJson(jf)
        json = CipherUtils.getCipher(mToken)
            .encode(json)

        val bodyJson = BaseRequest(json)
        json = Gson().toJson(bodyJson)
        mPrint(this, TAG, "上报数据::json=$json")

        val request = RequestParams(url)
        request.setHeader("Content-Type", "application/json")
        request.setHeader("Accept", "application/json")
        // 以json格式提交
        request.setAsJsonContent(true)
        // 设置body参数,必须是String类型
        request.setBodyContent(json)

        // A success is parsed by handleJfSuccess. An error is only logged and shown as a toast;
        // nothing retries it.
        x.http().post(request, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                handleJfSuccess(result)
            }

            override fun onFinished() {

            }

            override fun onCancelled(cex: Callback.CancelledException?) {

            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                mPrint(this@UnionWebListActivity, TAG, "计费失败::${ex?.message}")
                DeviceUtils.showToast("计费失败::${ex?.message}")
            }

            // 处理成功数据
            private fun handleJfSuccess(result: String?) {
                mPrint(this@UnionWebListActivity, TAG, "计费成功::$result")

                result?.let { it ->
                    val wrapper = Gson().fromJson(it, ResponseWrapper::class.java)
                    // Only a retCode of "ok" with a non-null body counts. The body is a JSON
                    // string that is parsed a second time into UserFuliTaskJFResponse.
                    if (wrapper != null && "ok" == wrapper.retCode) {
                        val body = wrapper.body
                        if (body != null) {
                            mPrint(this@UnionWebListActivity, TAG, "计费揭秘body = $body")
                            val mBodyData = Gson().fromJson(body, UserFuliTaskJFResponse::class.java)

                            if (mBodyData != null) {
                                // Equal counts mean the reward is earned: the countdown is hidden
                                // and the reward text goes to addJifeiView. Otherwise progress
                                // shows as, for example, "已完成2/5篇".
                                if (mBodyData.successnum == mBodyData.turnindex) {
                                    mJfView.visibility = View.GONE
                                    addJifeiView("获得奖励:" + mBodyData.reward + "金币")
                                } else {
                                    mJfView.setShowToastText("已完成" + mBodyData.turnindex + "/" + mBodyData.successnum + "篇，加油！")
                                }

                                if (taskBean != null) {
                                    // The counts are parsed with Integer.parseInt, which throws on
                                    // non-numeric text. The event also reaches this activity's
                                    // refreshTaskTurnNum.
                                    EventBus.getDefault().post(
                                        TaskProgressEvent(
                                            Integer.parseInt(mBodyData.successnum),
                                            Integer.parseInt(mBodyData.turnindex)
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Finishing leads to onDestroy, which sends the lifetime report.
            R.id.tool_bar_normal_back -> {
                finish()
            }
        }
    }

    /**
     * Uses the same encoding and posting steps as reportStayTime, but sends the activity's
     * lifetime to closeurl. The result is only logged.
     */
    private fun reportTaskEnd(time: Long) {
        val task = taskBean!!

        // 任务结束上报的地址
        val url = task.closeurl

        val closeRequest = UserFuliTaskCloseRequest(
            task.pid.toString(), AccountPrefs.instance.getOpenId(),
            task.listtime.toString(), time.toString()
        )
        var json = Gson().toJson(closeRequest)
        json = CipherUtils.getCipher(mToken)
            .encode(json)

        val bodyJson = BaseRequest(json)
        json = Gson().toJson(bodyJson)
        mPrint(this, TAG, "任务结束上报数据::json=$json")

        val request = RequestParams(url)
        request.setHeader("Content-Type", "application/json")
        request.setHeader("Accept", "application/json")
        // 以json格式提交
        request.setAsJsonContent(true)
        // 设置body参数,必须是String类型
        request.setBodyContent(json)

        x.http().post(request, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                handleEndSuccess(result)
            }

            override fun onFinished() {
                mPrint(this@UnionWebListActivity, TAG, "任务结束上报完成")
            }

            override fun onCancelled(cex: Callback.CancelledException?) {

            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                mPrint(this@UnionWebListActivity, TAG, "任务结束上报失败::${ex?.message}")
            }

            // 处理成功数据
            private fun handleEndSuccess(result: String?) {
                mPrint(this@UnionWebListActivity, TAG, "任务结束上报成功::$result")
            }
        })
    }

    private fun getWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            /**
             * Shows each page's title in the toolbar. It does not change pageType.
             */
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)

                var toolText = findViewById<TextView>(R.id.tool_bar_normal_text)
                toolText?.let { it ->
                    it.text = title.toString()
                }

                mPrint(this@UnionWebListActivity, TAG, "onReceivedTitle==>")
            }
        }
    }

    /**
     * Initialized with the activity, so `this` in the lambda is the activity passed to
     * openBrowser.
     */
    private val downloadListener = DownloadListener { url: String, _: String?, _: String?, _: String?, _: Long ->
        Handler().postDelayed({
            ActivityNavigator.instance.openBrowser(this, url)
        }, 500)
    }

    @Subscribe
    public fun refreshTaskTurnNum(counter: TaskProgressEvent?) {
        counter?.let {
            val turnNum = it.turnNum

            if (taskBean != null) {
                val task = taskBean!!
                task.turnindex = turnNum

                if (turnNum < it.sucNum) {
                    mJfView.visibility = View.VISIBLE
                    var desc =
                        "阅读${task.successnum}篇即可获得${task.reward}金币奖励" + "，已阅读${task.turnindex}篇"

                    mBottomText.text = desc
                } else {
                    mJfView.visibility = View.GONE
                    mBottomText.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Swipe-back is turned off for this page.
     */
    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    /**
     * Pairs with onPause stopping the timer. Counting resumes with the stored jfCount only on a
     * visible ad page whose round is not done.
     */
    override fun onRestart() {
        super.onRestart()
        if (mJfView.visibility == View.VISIBLE) {
            if (!mJfView.jfFinishFlag) {
                if (pageType == 1) {
                    mJfView.onStartDelayedTimerHandler(1000L, jfCount)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Opens a new stay interval, which onPause or reportStayTime closes.
        mStartTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()

        // Stops the countdown, then adds the interval. For example, mStartTime 100000 and a pause
        // at 130000 adds 30000.
        mJfView.onStopTimerHandler()
        val currentTimeMillis = System.currentTimeMillis()
        accumulatedStayTime += (currentTimeMillis - mStartTime)
    }

    /**
     * Order: tear down the WebView, send the lifetime report, call super, clear cookies if
     * clearcookie is 1, then unregister from EventBus.
     */
    override fun onDestroy() {
        try {
            // Detaches the WebView from its parent before destroy is called.
            val parent = mWebView.parent as? ViewGroup
            parent?.removeAllViews()
            mWebView.removeAllViews()
            mWebView.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        destroyTime = System.currentTimeMillis()
        reportTaskEnd(destroyTime - createTime)

        super.onDestroy()

        taskBean!!.let { it ->
            if (it.clearcookie == 1) {
                // 是否需要删除
                try {
                    val cookieManager = CookieManager.getInstance()

                    // 第一步清理cookie
                    cookieManager.removeAllCookies(object : ValueCallback<Boolean> {
                        override fun onReceiveValue(p0: Boolean?) {
                            mPrint(
                                this@UnionWebListActivity,
                                TAG,
                                "cookTest::onReceiveValue ==> p0 = $p0"
                            )
                        }
                    })   //会删除所有Cookies
                    cookieManager.removeSessionCookies(null)
                    cookieManager.flush()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        try {
            val isReg = EventBus.getDefault().isRegistered(this)
            if (isReg) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Computed from UnionTokenSupplier on first use, then shared by both reports' cipher calls.
     */
    private val mToken: String by lazy(UnionTokenSupplier)
}
