/*
 * Shows one article category as a pull-to-refresh list, fetching pages from the server and merging
 * them into the list shared with ArticleListAdapter. A pull-down, a posted callFresh, a tapped
 * item or a matching RefreshEvent leads to requestArtList(true). A pull-up or the adapter's
 * load-more callback raises mPage and calls requestArtList(false). That method sends the page, the
 * direction and an app-wide cached last_req for this type, then hands the items to updateArtList.
 * mPage and mRequesting are shared by every request path; EventBus registration starts in
 * onCreateView and ends in onDestroy.
 */
package com.galvitro.zxread.activity.fragment.content

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.liaoinstan.springview.widget.SpringView
import com.galvitro.zxread.R
import com.galvitro.zxread.adapter.ArticleListAdapter
import com.galvitro.zxread.base.BaseFragment
import com.galvitro.zxread.base.BaseRequest
import com.galvitro.zxread.base.MyApplication
import com.galvitro.zxread.bean.RefreshEvent
import com.galvitro.zxread.bean.UpReadPositionEntity
import com.galvitro.zxread.listener.OnCloseListener
import com.galvitro.zxread.listener.OnItemClickListener
import com.galvitro.zxread.listener.OnItemLongClickListener
import com.galvitro.zxread.net.AppUrl
import com.galvitro.zxread.net.client.ApiHttpClient
import com.galvitro.zxread.net.client.ApiResponse
import com.galvitro.zxread.net.client.NetworkScheduler
import com.galvitro.zxread.net.request.NewArtListRequest
import com.galvitro.zxread.net.response.ArtVideoListResponse
import com.galvitro.zxread.utils.ActivityNavigator
import com.galvitro.zxread.utils.AccountPrefs
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.DeviceUtils
import com.galvitro.zxread.utils.NetworkUtils
import com.galvitro.zxread.widget.MyDividerItemDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the SpringView refresh/load listener and as the adapter's click and long-click listener,
 * so every list gesture is routed through this class.
 */
class HomeFragmentContent : BaseFragment(), SpringView.OnFreshListener, OnItemClickListener, OnItemLongClickListener {
    /**
     * Holds article DatasBean rows plus at most one UpReadPositionEntity marker; updateArtList
     * edits it in place and then notifies the adapter built from it.
     */
    private lateinit var mArtListData: MutableList<Any>
    private lateinit var mAdapter: ArticleListAdapter
    private lateinit var mTypeId: String
    private lateinit var mTypeName: String
    /**
     * True while a request is in flight; only the adapter's auto-load path checks it before
     * starting another request.
     */
    private var mRequesting = false
    private lateinit var mDefaultHeader: com.liaoinstan.springview.container.DefaultHeader
    private var mClickPosition = 0
    private var mLastReqs: MutableList<ArtVideoListResponse.LastReqBean>? = null
    private val TAG = "HomeFragmentContent"
    /**
     * Page sent with each request; load-more raises it first, a failed or rejected load-more
     * lowers it again, and it is clamped to at least 1.
     */
    private var mPage = 1
    private var mLastReqId = "0"
    /**
     * Tip text from the last "ok" response, shown in the header shortly afterwards.
     */
    private var mTip = ""

    /**
     * Read once on first use, so every request from this fragment sends the same open id.
     */
    private val mOpenId: String by lazy { AccountPrefs.instance.getOpenId() }

    companion object Factory {
        /**
         * onCreate reads these two argument keys back; a fragment built without them leaves
         * mTypeId and mTypeName uninitialized, and touching them later throws.
         */
        fun createInstance(typeId: String, typeName: String): HomeFragmentContent {
            val fragment = HomeFragmentContent()
            val bundle = Bundle()
            bundle.putString("typeId", typeId)
            bundle.putString("typeName", typeName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mArtListData = ArrayList()
        mLastReqs = ArrayList()
        val bundle = arguments
        if (null != bundle) {
            mTypeId = bundle.getString("typeId")
            mTypeName = bundle.getString("typeName")
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            // The view can be created more than once over one fragment's life while unregistering
            // happens only in onDestroy, so the check keeps a second registration from throwing.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return inflater?.inflate(R.layout.fragment_home_content, container, false)
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spinner stays visible until onLazyLoadData hides it.
        val progressBar = this.view!!.findViewById<ProgressBar>(R.id.home_content_progress_bar)
        progressBar?.visibility = View.VISIBLE
        mDefaultHeader = com.liaoinstan.springview.container.DefaultHeader(context)
        val mSpringView = this.view!!.findViewById<SpringView>(R.id.home_content_spring_view)

        //设置刷新风格
        mSpringView.setFooter(com.liaoinstan.springview.container.DefaultFooter(mSpringView.context))
        // Kept as a field so handleResult can show the server tip on this same header.
        mSpringView.setHeader(mDefaultHeader)
        //设置刷新维度
        mSpringView.setType(SpringView.Type.FOLLOW)
        //设置刷新方式
        mSpringView.setGive(SpringView.Give.BOTH)
        //设置监听，监听刷新和加载更多
        mSpringView.setListener(this)


        this.view!!.findViewById<RecyclerView>(R.id.home_content_recycler_view).layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.home_content_recycler_view).addItemDecoration(MyDividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        mAdapter = ArticleListAdapter(context, mArtListData)
        mAdapter.setLookRefreshListener(this)
        mAdapter.setClickListener(this)
        // Each adapter trigger moves to the next page only when no request is running, so repeated
        // triggers during one load do not skip pages.
        mAdapter.setLoadMoreListener(object : OnCloseListener {
            override fun onClose() {
                mPrint(this@HomeFragmentContent, TAG, "自动加载啊")
                //auto load data
                if (!mRequesting) {
                    mPage++
                    requestArtList(false)
                }
            }
        })
        this.view!!.findViewById<RecyclerView>(R.id.home_content_recycler_view).adapter = mAdapter
    }

    /**
     * Marks the first load as done, hides the spinner and, 50 ms later, starts the header refresh
     * that leads to the first request.
     */
    override fun onLazyLoadData() {
        super.onLazyLoadData()
        mPrint(this@HomeFragmentContent, TAG, "可以懒加载....mTypeId = $mTypeId , mTypeName = $mTypeName")
        isFirstLoadData = true
        val progressBar = view!!.findViewById<ProgressBar>(R.id.home_content_progress_bar)
        progressBar?.visibility = View.GONE
        Handler().postDelayed({ view?.findViewById<SpringView>(R.id.home_content_spring_view)?.callFresh() }, 50)
    }

    /**
     * 请求文章列表
     */
    private fun requestArtList(isRefresh: Boolean) {
        // Cleared again in onReqSuccess, onReqFailed and onReqComplete.
        mRequesting = true
        val request = NewArtListRequest()
        request.art_type = mTypeId
        request.openid = mOpenId
        request.page = mPage

        // "down" marks a pull-to-refresh and "up" marks a next-page load.
        if (isRefresh) {
            request.touch_action = "down"
        } else {
            request.touch_action = "up"
        }
        // Uses the filter id and time cached from the previous ok response for this type;
        // onDestroyView removes that entry.
        val lastReqBeans = MyApplication.Companion.getCacheArtTypeById(mTypeId)
        request.last_req = lastReqBeans
        val baseRequest = BaseRequest(request)
        val jsonStr = Gson().toJson(baseRequest)
        mPrint(this@HomeFragmentContent, TAG, "请求文章列表 url = " + AppUrl.APP_URL + "?opttype=ART_LIST&jdata=" + jsonStr)
        ApiHttpClient.getInstance().apiService.getArticleListsData(AppConfig.artListOptType, jsonStr).compose(NetworkScheduler.compose()).subscribe(
                object : ApiResponse<Any>() {
                    override fun onReqSuccess(result: Any) {
                        // The response is assumed to be an ArtVideoListResponse; any other type
                        // throws ClassCastException here.
                        handleResult(result as ArtVideoListResponse)
                    }

                    override fun onReqFailed(errorMsg: String?) {
                        mRequesting = false
                        // Undoes the load-more increment: a failed request for page 3 leaves mPage
                        // at 2, and a failed refresh leaves it as it was.
                        if (!isRefresh) mPage--
                        if (mPage <= 1) {
                            mPage = 1
                        }
                        mPrint(this@HomeFragmentContent, TAG, "onRequestArtListData::onReqFailed::[errMsg = $errorMsg]")
                        // Stops the header or footer animation so the list is not stuck in its
                        // loading state.
                        view?.findViewById<SpringView>(R.id.home_content_spring_view)?.onFinishFreshAndLoad()
                        DeviceUtils.showToast("获取文章列表失败::[errMsg = $errorMsg]")
                    }

                    override fun onReqComplete() {
                        mRequesting = false
                    }

                    /**
                     * 处理文章列表请求结果
                     */
                    internal fun handleResult(result: ArtVideoListResponse) {
                        //刷新结束
                        mRequesting = false
                        val ret = result.ret
                        if (ret == "ok") {
                            if (null != result.last_req) {
                                if (result.last_req.size > 0) {
                                    // Only the first last_req entry is cached, and it replaces the
                                    // value the next request for this type will send.
                                    MyApplication.Companion.addCacheArtTypeById(mTypeId, "" + result.last_req[0].filter_id, "" + result.last_req[0].req_time)
                                }
                            }
                            // With no datas the list is left unchanged, but the tip is still shown
                            // and the spinner is finished.
                            if (result.datas != null) {
                                updateArtList(isRefresh, result)
                            }
                            mTip = "" + result.tip

                            // The tip is shown after a 500 ms delay.
                            Handler().postDelayed({ mDefaultHeader.showTip(mTip) }, 500)
                        } else {
                            // A non-ok reply rolls back the page the same way a network failure
                            // does.
                            if (!isRefresh) mPage--
                            if (mPage <= 1) {
                                mPage = 1
                            }
                            DeviceUtils.showToast("" + result.return_msg)
                        }
                        view?.findViewById<SpringView>(R.id.home_content_spring_view)?.onFinishFreshAndLoad()
                    }
                }
        )
    }

    /**
     * 数据刷新
     */
    private fun updateArtList(isRefresh: Boolean, data: ArtVideoListResponse) {
        // For a refresh, any old read-position marker is removed and, if the list already held
        // items, a new one goes at the top. The new items are then put in front of it. Example:
        // [A, B] plus [C, D] becomes [C, D, marker, A, B], while an empty list simply becomes [C,
        // D].
        if (isRefresh) {//如果是刷新，那么先删除刷新阅读位置标识
            if (mArtListData.size != 0) {
                val iterator = mArtListData.iterator()
                // Only the first marker found is removed, which matches the single marker this
                // method inserts.
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item is UpReadPositionEntity) {
                        iterator.remove()
                        break
                    }
                }
                //再添加刷新阅读位置标识
                mArtListData.add(0, UpReadPositionEntity("art"))
            }
            mArtListData.addAll(0, data.datas)
        } else {
            // A load-more adds the items at the end.
            mArtListData.addAll(data.datas)
        }
        // A full notify covers both the prepend and the append paths, whose positions differ.
        mAdapter.notifyDataSetChanged()
    }

    override fun onRefresh() {
        // With no network, no request is made and the spinner is finished at once.
        if (NetworkUtils.isNetworkAvailable()) {
            requestArtList(true)
        } else {
            DeviceUtils.showNetworkError()
            view!!.findViewById<SpringView>(R.id.home_content_spring_view)?.onFinishFreshAndLoad()
        }
    }

    override fun onLoadmore() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Unlike the adapter's auto-load path, this does not check mRequesting before raising
            // the page.
            mPage++
            requestArtList(false)
        } else {
            DeviceUtils.showNetworkError()
            view!!.findViewById<SpringView>(R.id.home_content_spring_view)?.onFinishFreshAndLoad()
        }
    }

    /**
     * The position is ignored: any click scrolls to the top and starts a refresh 50 ms later.
     */
    override fun onItemClick(view: View?, position: Int) {
        this.view!!.findViewById<RecyclerView>(R.id.home_content_recycler_view)?.scrollToPosition(0)
        Handler().postDelayed({ this.view?.findViewById<SpringView>(R.id.home_content_spring_view)?.callFresh() }, 50)
    }

    /**
     * Opens an article on a long press of one of the three article layouts. The row is marked read
     * and redrawn first. A source of "bd" opens openOtherWebDetail with the id and classify.
     * Otherwise allow_comment "1" opens openWebDetail, and any other value opens openDoWebView.
     */
    override fun onItemLongClick(v: View?, position: Int) {
        mPrint(this, TAG, "onRecyclerViewClick::当前点击了[position = $position]")
        when (v?.id) {
            R.id.item_art_list_video_layout, R.id.item_art_list_three_layout, R.id.item_art_list_small_right_layout//点击文章
            -> {
                try {
                    // Marker rows and any other item type are skipped.
                    if (mArtListData[position] is ArtVideoListResponse.DatasBean) {
                        val datasBean = mArtListData[position] as ArtVideoListResponse.DatasBean
                        val artUrl = "" + datasBean.art_url
                        val artSource = "" + datasBean.art_source
                        val artId = "" + datasBean.art_id
                        val artClassify = "" + datasBean.art_classify

                        if (artSource == "bd") {
                            mClickPosition = position
                            if (!datasBean.isReadOver) {
                                datasBean.isReadOver = true
                                mAdapter.notifyItemChanged(mClickPosition)
                            }
                            ActivityNavigator.instance.openOtherWebDetail(activity, (artUrl), artId, artClassify)
                        } else {
                            mClickPosition = position
                            if (!datasBean.isReadOver) {
                                datasBean.isReadOver = true
                                mAdapter.notifyItemChanged(mClickPosition)
                            }

                            if (datasBean.allow_comment == "1") {
                                ActivityNavigator.instance.openWebDetail(activity, (artUrl))
                            } else {
                                ActivityNavigator.instance.openDoWebView(activity, artUrl)
                            }
                        }

                    }
                } catch (e: Exception) {
                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops this type's cached last_req and resets the page and first-load flag, so a new view
        // starts over from page 1. mArtListData is not cleared, so its old items remain.
        MyApplication.Companion.removeCacheArtTypeById(mTypeId)
        mPage = 1
        isFirstLoadData = false
        // 清除Glide内存缓存
        Glide.get(MyApplication.mappContext).clearMemory()
        mPrint(this@HomeFragmentContent, TAG, "当前文章已经销毁:: mTypeName = $mTypeName , mTypeId = $mTypeId")
    }

    /**
     * 接收刷新的消息
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Acts only on "article" events, only while this page is visible to the user, and only
        // when it already has items. It then scrolls to the top and starts a refresh 100 ms later.
        if (event.tag == "article") {
            if (userVisibleHint) {
                if (mArtListData.size > 0) {
                    view!!.findViewById<RecyclerView>(R.id.home_content_recycler_view)?.scrollToPosition(0)
                    view!!.findViewById<SpringView>(R.id.home_content_spring_view)?.postDelayed({ view?.findViewById<SpringView>(R.id.home_content_spring_view)?.callFresh() }, 100)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Pairs with the registration in onCreateView, so events can reach the fragment until
            // it is destroyed, even between views.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
