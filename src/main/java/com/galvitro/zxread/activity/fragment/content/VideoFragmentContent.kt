/*
 * Shows a paged list of video articles for one type id in a RecyclerView inside a SpringView pull
 * container, and reloads it on pull down, pull up, the adapter's load-more callback or a matching
 * RefreshEvent. create stores the type in the arguments, onCreate reads it back and registers on
 * EventBus, and onViewCreated builds the adapter over the videoListData list. onLazyLoadData calls
 * callFresh on the SpringView, which reaches onRefresh through the listener set in onViewCreated.
 * fetchVideoList sends the page, the direction and the cached last_req, stores the returned
 * last_req per type in MyApplication, and hands the data to bindVideoList. page and loading are
 * shared by all load paths, and onDestroyView clears the cache and resets page.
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
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.galvitro.zxread.R
import com.galvitro.zxread.adapter.ArtListAdapter
import com.galvitro.zxread.bean.RefreshEvent
import com.galvitro.zxread.bean.UpReadPositionEntity
import com.galvitro.zxread.base.BaseFragment
import com.galvitro.zxread.base.BaseRequest
import com.galvitro.zxread.base.MyApplication
import com.galvitro.zxread.listener.OnCloseListener
import com.galvitro.zxread.listener.OnItemClickListener
import com.galvitro.zxread.listener.OnItemLongClickListener
import com.galvitro.zxread.net.AppUrl
import com.galvitro.zxread.net.client.ApiHttpClient
import com.galvitro.zxread.net.client.ApiResponse
import com.galvitro.zxread.net.client.NetworkScheduler
import com.galvitro.zxread.net.request.NewArtListRequest
import com.galvitro.zxread.net.response.ArtVideoListResponse
import com.galvitro.zxread.utils.AccountPrefs
import com.galvitro.zxread.utils.ActivityNavigator
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.DeviceUtils
import com.galvitro.zxread.utils.NetworkUtils
import com.galvitro.zxread.widget.MyDividerItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoFragmentContent : BaseFragment(), SpringView.OnFreshListener, OnItemClickListener, OnItemLongClickListener {
    private val TAG = "VideoFragmentContent"
    private lateinit var defaultHeader: DefaultHeader

    //当前加载页面
    private var page = 1
    /**
     * Set to true when a fetch starts and back to false in every callback; both load-more paths
     * skip while it is true, so page is not raised twice for overlapping requests.
     */
    private var loading: Boolean = false

    //列表数据
    private var videoListData: ArrayList<Any>? = null
    private lateinit var adapter: ArtListAdapter
    private var lastReqList: ArrayList<ArtVideoListResponse.LastReqBean>? = null
    private var filterId = "0"
    /**
     * Tip text from the latest successful response, shown later in the header.
     */
    private var tip = ""
    private lateinit var typeId: String
    private lateinit var typeName: String
    /**
     * Read from AccountPrefs on the first fetch, then reused for every later request from this
     * instance.
     */
    private val openId by lazy { AccountPrefs.instance.getOpenId() }
    private var reqTime = "0"

    companion object {
        /**
         * Puts typeId and typeName into the arguments Bundle so that onCreate can read them back.
         */
        fun create(typeId: String, typeName: String): VideoFragmentContent {
            val content = VideoFragmentContent()
            val bundle = Bundle()
            bundle.putString("typeId", typeId)
            bundle.putString("typeName", typeName)
            content.arguments = bundle
            return content
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoListData = ArrayList()
        lastReqList = ArrayList()
        // typeId and typeName are lateinit and set only here, so an instance created without
        // arguments cannot fetch or be destroyed without failing on their first read.
        if (arguments != null) {
            typeId = arguments!!.getString("typeId")
            typeName = arguments!!.getString("typeName")
        }
        try {
            // The check keeps the same instance from being registered twice, which EventBus
            // rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_video_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept in a field so that a successful fetch can later call showTip on the same header.
        defaultHeader = DefaultHeader(requireContext())
        requireView().findViewById<ProgressBar>(R.id.video_content_progress_bar)?.visibility = View.VISIBLE
        requireView().findViewById<SpringView>(R.id.video_content_spring_view).apply {
            setFooter(DefaultFooter(context))
            setHeader(defaultHeader)
            setType(SpringView.Type.FOLLOW)//支持模式
            setGive(SpringView.Give.BOTH)//支持顶部以及尾部
            setListener(this@VideoFragmentContent)
        }

        requireView().findViewById<RecyclerView>(R.id.video_content_recycler_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.video_content_recycler_view).addItemDecoration(MyDividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL))
        // The adapter wraps the same list object, so bindVideoList changes it in place and only
        // has to notify.
        adapter = ArtListAdapter(requireContext(), videoListData!!)
        adapter.setUpLookClickListener(this)
        adapter.setVideoClickListener(this)
        // The adapter's own load-more trigger, guarded by loading like onLoadmore but without the
        // network check.
        adapter.setLoadMoreListener(object : OnCloseListener {
            override fun onClose() {
                //处于加载中,如遇异步加载更多，自行判断处理
                if (!loading) {
                    page++
                    fetchVideoList(false)
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.video_content_recycler_view).adapter = adapter
    }

    override fun onLazyLoadData() {
        super.onLazyLoadData()
        setFirstLoadData(true)
        // Hides the progress bar made visible in onViewCreated.
        requireView().findViewById<ProgressBar>(R.id.video_content_progress_bar)?.visibility = View.GONE
        // view?. is used because the fragment view may already be gone when the 50 ms delay ends.
        Handler().postDelayed({
            view?.findViewById<SpringView>(R.id.video_content_spring_view)?.callFresh()//延时自动刷新  如果不需要自动刷新，注销此代码即可
        }, 50)
    }

    /**
     * 视频文章列表
     *
     * @param isRefresh 是否刷新
     */
    private fun fetchVideoList(isRefresh: Boolean) {
        loading = true
        val request = NewArtListRequest()
        request.art_type = typeId
        request.openid = openId
        request.page = page
        // "down" marks a pull-to-refresh request and "up" marks a load-more request.
        if (isRefresh) request.touch_action = "down"
        else request.touch_action = "up"
        // The value comes from the per-type cache, which success writes and onDestroyView removes,
        // so the first request after the view is created sends whatever is left for this type.
        request.last_req = MyApplication.Companion.getCacheArtTypeById(typeId)
        val baseRequest = BaseRequest(request)
        // The whole wrapped request goes out as one JSON string; the log line shows it in URL form
        // as the jdata parameter.
        val jsonStr = Gson().toJson(baseRequest)
        mPrint(this, TAG, "请求视频列表 url = " + AppUrl.APP_URL + "?opttype=VIDEO_LIST&jdata=" + jsonStr)
        ApiHttpClient.getInstance().apiService.getVideoListsData(AppConfig.instance.getVideoListOptType(), jsonStr)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<ArtVideoListResponse>() {

                    override fun onReqSuccess(result: ArtVideoListResponse) {
                        //刷新完成
                        loading = false
                        if (result.ret == "ok") {
                            if (result.last_req != null && result.last_req!!.size > 0) {
                                // Only the first last_req entry is cached, as filter id and
                                // request time strings.
                                MyApplication.Companion.addCacheArtTypeById(typeId, result.last_req!![0].filter_id.toString(), result.last_req!![0].req_time.toString())
                            }
                            //绑定数据
                            if (result.datas != null) bindVideoList(isRefresh, result)
                            // Kotlin's toString on null gives "null", so a missing tip is shown as
                            // the text "null".
                            tip = result.tip.toString() + ""
                            Handler().postDelayed({ defaultHeader.showTip(tip) }, 500)

                        } else {
                            // Undoes the increment made before a load-more, e.g. 3 back to 2; the
                            // clamp keeps page at least 1.
                            if (!isRefresh) page--
                            if (page <= 1) page = 1
                            DeviceUtils.showToast(result.return_msg.toString())
                        }

                        // Stops both header and footer animations whatever ret was.
                        view?.findViewById<SpringView>(R.id.video_content_spring_view)?.onFinishFreshAndLoad()
                    }

                    override fun onReqFailed(errMsg: String?) {
                        loading = false
                        if (!isRefresh) page--
                        if (page <= 1) page = 1
                        //完成刷新
                        view?.findViewById<SpringView>(R.id.video_content_spring_view)?.onFinishFreshAndLoad()
                        mPrint(this@VideoFragmentContent, TAG, "onRequestVideoListData::onReqFailed::[errMsg = $errMsg]")
                        DeviceUtils.showToast("获取视频列表失败::[errMsg = $errMsg]")
                    }

                    // Repeats the reset done in the other callbacks, so the header and footer
                    // animations stop whichever callback runs last.
                    override fun onReqComplete() {
                        loading = false
                        view?.findViewById<SpringView>(R.id.video_content_spring_view)?.onFinishFreshAndLoad()
                    }
                })
    }

    /**
     * 绑定视频文章列表
     *
     * @param isRefresh 是否为下拉刷新
     * @param listResp 文章列表参数
     */
    private fun bindVideoList(isRefresh: Boolean, listResp: ArtVideoListResponse) {
        // On refresh the new items go on top and a single UpReadPositionEntity marks where the old
        // items begin. With [A, B, marker, C] and new [X, Y]: the marker is removed, giving [A, B,
        // C], then re-added at 0, then X and Y are inserted at 0, giving [X, Y, marker, A, B, C].
        // An empty list gets no marker.
        if (isRefresh) {
            //如果有阅读位置，移除
            if (videoListData!!.size != 0) {
                val listIterator = videoListData!!.listIterator()
                while (listIterator.hasNext()) {
                    val next = listIterator.next()
                    if (next is UpReadPositionEntity) {
                        listIterator.remove()
                        // Each refresh removes at most one marker before adding one, so the list
                        // never holds more than one.
                        break
                    }
                }
                videoListData!!.add(0, UpReadPositionEntity("art"))
            }
            videoListData!!.addAll(0, listResp.datas)
        } else videoListData!!.addAll(listResp.datas)
        // Every change rebinds the whole list.
        adapter.notifyDataSetChanged()
    }

    /**
     * 回到顶部并刷新
     */
    override fun onItemClick(view: View?, pos: Int) {
        // Scrolls to the top first so that the delayed callFresh starts from the head of the list.
        requireView().findViewById<RecyclerView>(R.id.video_content_recycler_view)?.scrollToPosition(0)
        Handler().postDelayed({ view?.findViewById<SpringView>(R.id.video_content_spring_view)?.callFresh() }, 50)
    }

    /**
     * 视频列表点击
     */
    override fun onItemLongClick(view: View?, pos: Int) {
        // Acts only for the item layout view on a DatasBean entry, so the marker is ignored. A
        // source of "bd" opens openOtherWebDetail with url, id and classify; otherwise
        // allow_comment "1" opens openWebDetail, and any other value opens openDoWebView.
        when (view?.id) {
            R.id.item_video_list_layout -> try {
                if (videoListData!![pos] is ArtVideoListResponse.DatasBean) {
                    val datasBean = videoListData!![pos] as ArtVideoListResponse.DatasBean
                    // Appending "" after toString gives "null" for a missing field instead of a
                    // null string.
                    val artUrl = datasBean.art_url.toString() + ""
                    val artSource = datasBean.art_source.toString() + ""
                    val artId = datasBean.art_id.toString() + ""
                    val artClassify = datasBean.art_classify.toString() + ""

                    if (artSource == "bd") {
                        ActivityNavigator.instance.openOtherWebDetail(requireActivity(), artUrl, artId, artClassify)
                    } else if (datasBean.allow_comment == "1") {
                        ActivityNavigator.instance.openWebDetail(requireActivity(), artUrl)
                    } else ActivityNavigator.instance.openDoWebView(requireActivity(), artUrl)

                }
            } catch (e: Exception) {
            }

        }
    }

    /**
     * 刷新
     */
    override fun onRefresh() {
        // With no network the animation is finished at once so that the header does not stay open.
        if (NetworkUtils.isNetworkAvailable()) {
            fetchVideoList(true)
        } else {
            DeviceUtils.showNetworkError()
            requireView().findViewById<SpringView>(R.id.video_content_spring_view)?.onFinishFreshAndLoad()
        }
    }

    /**
     * 加载
     */
    override fun onLoadmore() {
        if (NetworkUtils.isNetworkAvailable()) {
            // page is raised before the request and lowered again by the failure paths.
            if (!loading) {
                page++
                fetchVideoList(false)
            }
        } else {
            DeviceUtils.showNetworkError()
            requireView().findViewById<SpringView>(R.id.video_content_spring_view)?.onFinishFreshAndLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //当前页面重置
        MyApplication.Companion.removeCacheArtTypeById(typeId)
        page = 1
        setFirstLoadData(false)
        // Clears Glide's memory cache for the whole application context.
        Glide.get(MyApplication.mappContext).clearMemory()
        mPrint(this, TAG, "当前文章已经销毁:: mTypeName = $typeName , mTypeId = $typeId")
    }

    /**
     * 刷新列表
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Only the fragment whose userVisibleHint is set handles a "video" event, and an empty
        // list is ignored; the refresh starts 100 ms after the scroll.
        if (event.tag == "video" && userVisibleHint) {
            if (videoListData!!.size > 0) {
                requireView().findViewById<RecyclerView>(R.id.video_content_recycler_view)?.scrollToPosition(0)
                requireView().findViewById<SpringView>(R.id.video_content_spring_view)?.postDelayed({ view?.findViewById<SpringView>(R.id.video_content_spring_view)?.callFresh() }, 100)
            }
        }
    }

    /**
     * Undoes the registration made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
