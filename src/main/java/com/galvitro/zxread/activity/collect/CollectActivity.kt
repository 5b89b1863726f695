/*
 * Shows the signed-in account's collected articles in a list that grows one page at a time from
 * the API. onInitView wires the toolbar, a footer-only SpringView and the RecyclerView. onInitData
 * builds the shared list and adapter, then requests the first page. Each pull on the footer calls
 * onLoadmore, which requests the page held in pageNum. A successful result appends its items to
 * mArtListData, which the adapter and the long-click handler both read. A long press on an item
 * opens a detail screen chosen from the item's source and comment flag.
 */
package com.galvitro.zxread.activity.collect

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.widget.SpringView
import com.galvitro.zxread.R
import com.galvitro.zxread.adapter.ArticleListAdapter
import com.galvitro.zxread.base.BaseActivity
import com.galvitro.zxread.base.BaseRequest
import com.galvitro.zxread.listener.OnItemLongClickListener
import com.galvitro.zxread.net.client.ApiHttpClient
import com.galvitro.zxread.net.client.ApiResponse
import com.galvitro.zxread.net.client.NetworkScheduler
import com.galvitro.zxread.net.request.CollectListRequest
import com.galvitro.zxread.net.response.ArtVideoListResponse
import com.galvitro.zxread.utils.AccountPrefs
import com.galvitro.zxread.utils.ActivityNavigator
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.DeviceUtils
import com.galvitro.zxread.utils.NetworkUtils
import com.galvitro.zxread.widget.MyDividerItemDecoration

class CollectActivity : BaseActivity(), View.OnClickListener, SpringView.OnFreshListener, OnItemLongClickListener {

    private val TAG = "CollectActivity"

    /**
     * Shared by reference with the adapter and only ever appended to, so it must not be reassigned
     * after onInitData; it must exist before any load or long click.
     */
    private lateinit var mArtListData: MutableList<Any>

    /**
     * Read from AccountPrefs on the first load and then kept for the activity's lifetime.
     */
    private val mOpenId: String by lazy {
        AccountPrefs.instance.openId
    }

    /**
     * Next page to request; it starts at 1 and advances only on an "ok" result, so a failed or
     * rejected request asks for the same page again.
     */
    private var pageNum = 1

    private lateinit var mAdapter: ArticleListAdapter

    override fun onInflaterLayout(): Int = R.layout.activity_collect

    override fun onInitView() {

        initStatsBar(android.R.color.transparent)

        val backButton = findViewById<ImageView>(R.id.tool_bar_normal_back)
        backButton.setOnClickListener(this)

        val titleText = findViewById<TextView>(R.id.tool_bar_normal_text)
        titleText.text = "我的收藏"

        // Only the footer is enabled, so pulling past the bottom triggers onLoadmore while
        // pull-to-refresh is not offered.
        val spring = findViewById<SpringView>(R.id.collect_spring_view)
        spring.footer = DefaultFooter(this)
        spring.setEnableFooter(true)
        spring.type = SpringView.Type.FOLLOW
        spring.give = SpringView.Give.BOTTOM
        spring.setListener(this)

        val listView = findViewById<RecyclerView>(R.id.collect_list_view)
        listView.layoutManager = LinearLayoutManager(this)
        val divider = MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        // The divider goes on the same RecyclerView, looked up again by its id.
        findViewById<RecyclerView>(R.id.collect_list_view).addItemDecoration(divider)
    }

    override fun onInitData() {

        mArtListData = arrayListOf<Any>()

        // The adapter keeps this list, so a later addAll followed by notifyDataSetChanged is
        // enough to show new rows.
        mAdapter = ArticleListAdapter(this, mArtListData)
        mAdapter.setClickListener(listener = this)
        val recycler = findViewById<RecyclerView>(R.id.collect_list_view)
        recycler?.adapter = mAdapter

        // Without a network the list stays empty until a footer pull succeeds.
        if (NetworkUtils.isNetworkAvailable())
            loadCollectList()
        else
            DeviceUtils.showNetworkError()
    }

    override fun onRefresh() {

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tool_bar_normal_back -> finish()
        }
    }

    private fun loadCollectList() {

        // The open id and current page are wrapped in BaseRequest and sent as a Gson JSON string,
        // together with the operation type from AppConfig.
        val collectListRequest = CollectListRequest(mOpenId, pageNum)

        val baseRequest = BaseRequest(collectListRequest)
        val gson = Gson()
        val req = gson.toJson(baseRequest)

        ApiHttpClient.getInstance().apiService.getCollectListData(AppConfig.instance.getCollectListOptType(), req)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<ArtVideoListResponse>() {
                    override fun onReqComplete() {

                    }

                    override fun onReqSuccess(t: ArtVideoListResponse?) {
                        // A null body is dropped without touching the list or pageNum.
                        t?.let {
                            onCollectListResult(it)
                        }
                    }

                    override fun onReqFailed(errMsg: String?) {
                        mPrint(this@CollectActivity, TAG, "onRequestCollectList::onReqFailed::errMsg = [$errMsg]")
                        DeviceUtils.showToast("获取收藏列表失败::msg:$errMsg")
                        // The footer's loading state is ended on failure as well as in
                        // onCollectListResult.
                        findViewById<SpringView>(R.id.collect_spring_view)?.onFinishFreshAndLoad()
                    }

                })
    }

    private fun onCollectListResult(result: ArtVideoListResponse) {

        // For example, with pageNum 1 and an "ok" result of 10 items, the list grows by 10 and the
        // next pull requests page 2; any other ret shows return_msg instead.
        if (result.ret == "ok") {
            pageNum++
            mArtListData.addAll(result.datas)
            mAdapter.notifyDataSetChanged()
        } else
            DeviceUtils.showToast("${result.return_msg}")

        findViewById<SpringView>(R.id.collect_spring_view)?.onFinishFreshAndLoad()
    }

    override fun onLoadmore() {
        if (NetworkUtils.isNetworkAvailable())
            loadCollectList()
        else
            DeviceUtils.showNetworkError()
    }

    /**
     * A long press opens the item. Positions holding anything but DatasBean are ignored, and any
     * exception, such as a stale position, is swallowed.
     */
    override fun onItemLongClick(v: View?, position: Int) {

        try {
            if (mArtListData.get(position) is ArtVideoListResponse.DatasBean) {
                val item = mArtListData.get(position) as ArtVideoListResponse.DatasBean
                // String templates turn null fields into the text "null" rather than null.
                val art_url = "${item.art_url}"
                val art_source = "${item.art_source}"
                val art_id = "${item.art_id}"
                val art_classify = "${item.art_classify}"
                // Source "bd" opens the other-web detail with url, id and classify. Other items
                // open the news detail when allow_comment is "1", or a plain web view otherwise.
                if (art_source == "bd") {
                    ActivityNavigator.instance.openOtherWebDetail(this, art_url, art_id, art_classify)
                } else {
                    if (item.allow_comment == "1") {
                        //打开新闻详情
                        ActivityNavigator.instance.openWebDetail(this, art_url)
                    } else {
                        ActivityNavigator.instance.openDoWebView(this, art_url)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
