/*
 * Shows video categories as swipeable pages under a scrolling title strip, with a grid popup for
 * jumping to a category. When the view is created it requests the category list from the server.
 * On success the list is saved to shared preferences as JSON along with a version string. On
 * failure that saved JSON is read back instead. Either path assigns typeList and then calls
 * setupPagerAndIndicator, and the popup reads the same typeList, so it has nothing to show until
 * one of those paths has filled it.
 */
package com.galvitro.zxread.activity.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galvitro.zxread.R
import com.galvitro.zxread.adapter.ArticleTypeAdapter
import com.galvitro.zxread.adapter.ArticleTypePagerAdapter
import com.galvitro.zxread.base.BaseFragment
import com.galvitro.zxread.base.BaseRequest
import com.galvitro.zxread.base.MyApplication
import com.galvitro.zxread.listener.OnItemLongClickListener
import com.galvitro.zxread.net.client.ApiHttpClient
import com.galvitro.zxread.net.client.ApiResponse
import com.galvitro.zxread.net.client.NetworkScheduler
import com.galvitro.zxread.net.request.ArticleVideoTypeRequest
import com.galvitro.zxread.net.response.ArticleVideoTypeResponse
import com.galvitro.zxread.utils.AccountPrefs
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.DeviceUtils
import com.galvitro.zxread.utils.SharedPrefsUtil
import com.galvitro.zxread.widget.ScaleTransitionPagerTitleView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class VideoFragment : BaseFragment() {

    private val TAG = "VideoFragment"
    /**
     * Resolved on first access, which happens when requestVideoTypes builds its request.
     */
    private val mOpenId: String by lazy { AccountPrefs.instance.getOpenId() }
    /**
     * Read from shared preferences once on first access and kept for this instance; onReqSuccess
     * stores this value under the local version key.
     */
    private val mServerTypeVer: String by lazy { SharedPrefsUtil.getString(MyApplication.mappContext, AppConfig.getServerTypeVerKey(), "-1") }
    private val mLocalTypeVer: String by lazy { SharedPrefsUtil.getString(MyApplication.mappContext, AppConfig.getLocalTypeVerKey(), "-2") }
    /**
     * Starts empty and is replaced as a whole by the server result or the cached list. The title
     * strip, the pager adapter and the popup all read it.
     */
    private var typeList :List<ArticleVideoTypeResponse.DatasBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_video, container, false)
    }

    /**
     * The search bar is hidden and the video bar shown before initData starts the request, so the
     * category button can be tapped while typeList is still empty.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBar(requireView().findViewById<View>(R.id.video_fill_statue_bar_view))

        requireView().findViewById<LinearLayout>(R.id.tool_bar_search_home)?.visibility = View.GONE

        requireView().findViewById<LinearLayout>(R.id.tool_bar_video_home)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.video_image_art_type_more)?.setOnClickListener {
            buildCategoryPopup()
        }

        initData()
    }

    private fun initData() {
        requestVideoTypes()
    }

    private fun requestVideoTypes() {
        // The request is wrapped in BaseRequest and turned into a JSON string, which the service
        // call sends together with the operation type from AppConfig.
        val request = ArticleVideoTypeRequest(mOpenId, "video")
        val baseReq = BaseRequest(request)
        val requestStr = Gson().toJson(baseReq)

        ApiHttpClient.getInstance().apiService
            .getArticleVideoTitleTypeData(AppConfig.getVideoTypeOptType(), requestStr)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArticleVideoTypeResponse>() {
                override fun onReqSuccess(result: ArticleVideoTypeResponse) {
                    // When ret is not "ok" only the server message is shown; typeList and the
                    // pager stay as they were, and the cache is not tried on this path.
                    if (result.ret == "ok") {
                        // A null datas with ret "ok" changes nothing: there is no cache write, no
                        // UI update and no toast.
                        if(result.datas != null){

                            val mSaveToLocalData = Gson().toJson(result.datas)

                            mPrint(this@VideoFragment,TAG,"测试本地保存[存进]视频标题::[mSaveToLocalData=" + mSaveToLocalData+ "]")

                            // The version value and the JSON list are written as a pair, so
                            // loadLocalTypes later reads the last list that arrived with an "ok"
                            // result.
                            SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.getLocalTypeVerKey(), mServerTypeVer)
                            SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.getLocalTypeListKey(), mSaveToLocalData)

                            typeList = result.datas
                            setupPagerAndIndicator()
                        }
                    } else {
                        DeviceUtils.showToast("${result.return_msg}")
                    }
                }

                override fun onReqFailed(errMsg: String?) {
                    mPrint(this@VideoFragment,TAG,"onRequestVideoTypeData::onReqFailed::[errMsg = " + errMsg + "]")
                    // Falls back to the list saved by onReqSuccess. An empty result, meaning
                    // nothing is cached or the JSON failed to parse, leads to the failure toast
                    // instead of a pager.
                    typeList = loadLocalTypes()
                    if (typeList.size > 0) {
                        setupPagerAndIndicator()
                    }else{
                        DeviceUtils.showToast("获取视频标题失败: $errMsg")
                    }
                }

                override fun onReqComplete() {}
            })
    }

    /**
     * Returns an empty list when the stored value matches the default or when parsing throws;
     * exceptions are only printed. For example, a stored "[]" parses to an empty list, which the
     * caller treats the same as having no cache.
     */
    private fun loadLocalTypes(): List<ArticleVideoTypeResponse.DatasBean> {
        var localList: List<ArticleVideoTypeResponse.DatasBean> = ArrayList()
        try {
            val cachedType = SharedPrefsUtil.getString(MyApplication.mappContext, AppConfig.getLocalTypeListKey(), "")
            if (cachedType != "") {
                val gson = Gson()
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds DatasBean objects rather than untyped maps.
                    localList = gson.fromJson<List<ArticleVideoTypeResponse.DatasBean>>(cachedType, object :
                        TypeToken<List<ArticleVideoTypeResponse.DatasBean>>() {}.type)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        return localList
    }

    /**
     * This runs from a network callback that can arrive after the fragment is detached, so the
     * isAdded check returns early in that case. Any other exception during setup is printed and
     * leaves the earlier UI in place.
     */
    private fun setupPagerAndIndicator() {
        try {
            if (!isAdded) return

            // Passing childFragmentManager nests the page fragments inside this fragment.
            val pagerAdapter = ArticleTypePagerAdapter(childFragmentManager, typeList,1)
            requireView().findViewById<ViewPager>(R.id.video_vp_content)?.adapter = pagerAdapter
            val commonNavigator = CommonNavigator(context).apply {
                adapter = object : CommonNavigatorAdapter() {
                    // typeList is read on every call, so the strip matches whichever list was
                    // assigned before this setup ran.
                    override fun getCount(): Int = typeList.size

                    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                        return ScaleTransitionPagerTitleView(this@VideoFragment.context).apply {
                            normalColor = Color.parseColor("#999999")
                            selectedColor = Color.parseColor("#000000")
                            text = typeList[index].art_typename
                            setPadding(25, 0, 25, 0)
                            textSize = 18f
                            setOnClickListener { requireView().findViewById<ViewPager>(R.id.video_vp_content)?.currentItem = index }
                        }
                    }

                    override fun getIndicator(context: Context): IPagerIndicator {
                        return LinePagerIndicator(context).apply {
                            setColors(Color.parseColor("#FE6F61"))
                            lineHeight = 10f
                            roundRadius = 6f
                            mode = LinePagerIndicator.MODE_EXACTLY
                        }
                    }
                }
            }
            requireView().findViewById<MagicIndicator>(R.id.video_mi_art_type)?.setNavigator(commonNavigator)
            // bind passes the pager's scroll and selection events to the indicator, which keeps
            // the underline in step with swipes.
            ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.video_mi_art_type), requireView().findViewById<ViewPager>(R.id.video_vp_content))
            // Each rebuild returns to the first page, and onPageSelected(0) highlights the first
            // title right away.
            requireView().findViewById<ViewPager>(R.id.video_vp_content)?.setCurrentItem(0, true)
            requireView().findViewById<MagicIndicator>(R.id.video_mi_art_type)?.onPageSelected(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each tap on the more button creates a new PopupWindow, anchors it under the title strip and
     * fills a four-column grid from typeList.
     */
    private fun buildCategoryPopup() {
        //文章分类菜单展示PopupWindow
        var inflaterDl = LayoutInflater.from(context)
        var rlListSort = inflaterDl.inflate(R.layout.layout_zq_pop_load_more_type, null)

        //RecyclerView宫格展示
        var rvPopListview = rlListSort.findViewById<RecyclerView>(R.id.rv_pop_listview)
        rvPopListview.setLayoutManager(GridLayoutManager(context, 4))
        var popWindow = PopupWindow(context)
        popWindow.setContentView(rlListSort)
        popWindow.setFocusable(true)
        popWindow.setBackgroundDrawable(context?.getResources()?.getDrawable(android.R.color.white))
        popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        popWindow.setTouchable(true)
        // The popup is shown before its adapter is set. With an empty typeList it stays open with
        // an empty grid while the toast appears.
        popWindow.showAsDropDown(requireView().findViewById<MagicIndicator>(R.id.video_mi_art_type), 0, 0)

        //设置RecyclerView
        if (typeList.size > 0) {
            var rvAdapter = ArticleTypeAdapter(context, typeList)
            // Categories are chosen by a long press: the popup closes, the indicator moves to that
            // position, and the pager jumps there without animation. For example, long-pressing
            // the third cell gives position 2, so page 2 becomes current.
            rvAdapter.setListener(object : OnItemLongClickListener {
                override fun onItemLongClick(view: View?, position: Int) {
                    popWindow.dismiss()
                    requireView().findViewById<MagicIndicator>(R.id.video_mi_art_type)?.onPageSelected(position)
                    // Setting the indicator's state directly with a zero-offset scroll puts it in
                    // place before setCurrentItem fires the pager's callbacks.
                    requireView().findViewById<MagicIndicator>(R.id.video_mi_art_type)?.onPageScrolled(position, 0f, 0)
                    requireView().findViewById<ViewPager>(R.id.video_vp_content)?.setCurrentItem(position, false)
                }
            })
            rvPopListview.setAdapter(rvAdapter)
        } else {
            DeviceUtils.showToast("获取文章分类失败")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
    }
}
