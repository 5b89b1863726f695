/*
 * Hosts the home screen: it fetches the article categories from the server, builds a ViewPager
 * with a MagicIndicator tab strip over them, and falls back to a copy cached in shared preferences
 * when the request fails. A "more" popup shows the same list as a grid and jumps the pager to the
 * chosen category. The new-user banner and the three floating buttons start empty and are filled
 * only by EventBus events. Their click listeners read the fields those events store, so a click
 * that comes before the event does nothing. Registration happens in onCreate and removal in
 * onDestroy, and the subscribers reach views through requireView, so they expect the fragment's
 * view to exist when an event arrives.
 */
package com.galvitro.zxread.activity.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galvitro.zxread.R
import com.galvitro.zxread.adapter.ArticleTypeAdapter
import com.galvitro.zxread.adapter.ArticleTypePagerAdapter
import com.galvitro.zxread.base.BaseFragment
import com.galvitro.zxread.base.BaseRequest
import com.galvitro.zxread.base.MyApplication
import com.galvitro.zxread.bean.EventNewUserTxEntity
import com.galvitro.zxread.bean.LtFloatHolder
import com.galvitro.zxread.bean.RbFloatHolder
import com.galvitro.zxread.bean.RtFloatHolder
import com.galvitro.zxread.listener.OnItemLongClickListener
import com.galvitro.zxread.net.client.ApiHttpClient
import com.galvitro.zxread.net.client.ApiResponse
import com.galvitro.zxread.net.client.NetworkScheduler
import com.galvitro.zxread.net.request.ArticleVideoTypeRequest
import com.galvitro.zxread.net.response.ArticleVideoTypeResponse
import com.galvitro.zxread.net.response.BottomMenuDataResponse
import com.galvitro.zxread.utils.AccountPrefs
import com.galvitro.zxread.utils.ActivityNavigator
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.DeviceUtils
import com.galvitro.zxread.utils.SharedPrefsUtil
import com.galvitro.zxread.widget.CircleImageView
import com.galvitro.zxread.widget.HomeGuideUserDialog
import com.galvitro.zxread.widget.ScaleTransitionPagerTitleView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @Describe:首页
 */
class HomeFragment : BaseFragment() {

    /**
     * Log tag passed to mPrint in the request callbacks.
     */
    private val TAG: String = "HomeFragment"

    /**
     * Read once, on first use when the category request is built, so later account changes are not
     * seen by this fragment instance.
     */
    private val mOpenId: String by lazy {
        AccountPrefs.instance.getOpenId()
    }

    /**
     * Read once from preferences, empty when absent; the success path of requestArtTypeData writes
     * this same value back under the same key.
     */
    private val mServerTypeVer: String by lazy {
        SharedPrefsUtil.getString(
            MyApplication.mappContext,
            AppConfig.serverTypeVerKey,
            ""
        )
    }

    //文章标题分类
    private var artTypeDatas = mutableListOf<ArticleVideoTypeResponse.DatasBean>()

    //新用户提现链接
    private var newUserUrl = ""

    //悬浮窗
    private var rbFloat: BottomMenuDataResponse.DatasBean.RbFloatBean? = null
    /**
     * These float beans, like rbFloat, stay null until their EventBus event arrives; each matching
     * click listener does nothing while its bean is null.
     */
    private var ltFloat: BottomMenuDataResponse.DatasBean.LtFloatBean? = null
    private var rtFloat: BottomMenuDataResponse.DatasBean.RtFloatBean? = null


    /**
     * Registration sits in onCreate rather than onViewCreated, so events can be delivered before
     * or after the view exists; onDestroy undoes it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The isRegistered check keeps a second onCreate on the same instance from registering
            // twice, which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns null when no inflater is given.
        return inflater?.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setStatusBar(requireView().findViewById(R.id.home_fill_statue_bar_view))

        //设置标题-logo[首页]
        requireView().findViewById<LinearLayout>(R.id.tool_bar_search_home)?.apply {
            // The toolbar layout holds both a search variant and a video variant; the home screen
            // shows the search one and hides the other.
            visibility = View.VISIBLE
        }
        requireView().findViewById<LinearLayout>(R.id.tool_bar_video_home)?.apply {
            visibility = View.GONE
        }

        //新用户提现文字
        requireView().findViewById<LinearLayout>(R.id.home_new_user_tx_layout)?.apply {
            // newUserUrl stays empty until onNewUserTxViewEvent sets it, so the banner ignores
            // taps before that event.
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (newUserUrl != "") {
                        ActivityNavigator.instance.openDoWebView(requireActivity(), newUserUrl)
                    }
                }
            })
        }

        //更多
        requireView().findViewById<ImageView>(R.id.home_image_art_type_more)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //显示弹框
                    showArtTypePopup()
                }
            })
        }

        //去引导
        requireView().findViewById<LinearLayout>(R.id.home_guide_user_layout)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    try {
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state; any failure is only printed.
                        HomeGuideUserDialog().also { obj ->
                            childFragmentManager.beginTransaction()
                                .run {
                                    add(obj, "homeGuideUserDialog")
                                    commitAllowingStateLoss()
                                }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }

        //右下圆形悬浮按钮
        requireView().findViewById<ImageView>(R.id.home_content_rb_float_image)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Maps opttype to a main-screen tab: "me"→"3", "st"→"4", "home"→"0",
                    // "task"→"2", "video"→"1". Any other value, including a null opttype that
                    // string templating turns into "null", falls to opening linkUrl in the web
                    // view, and a null or empty linkUrl does nothing.
                    rbFloat?.apply {
                        val url = (linkUrl?: "").toString()
                        val type = "$opttype"
                        when(type) {
                            "me" -> {
                                ActivityNavigator.instance.openMainWithButton(requireActivity(), "3", true)
                            }
                            "st" -> {
                                ActivityNavigator.instance.openMainWithButton(requireActivity(), "4", true)
                            }
                            "home" -> {
                                ActivityNavigator.instance.openMainWithButton(requireActivity(), "0", true)
                            }
                            "task" -> {
                                ActivityNavigator.instance.openMainWithButton(requireActivity(), "2", true)
                            }
                            "video" -> {
                                ActivityNavigator.instance.openMainWithButton(requireActivity(), "1", true)
                            }
                            else -> {
                                if (url != "") {
                                    ActivityNavigator.instance.openDoWebView(requireActivity(), url)
                                }
                            }
                        }
                    }
                }
            })
        }

        //左上角圆形悬浮按钮
        requireView().findViewById<CircleImageView>(R.id.home_image_top_left)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Same opttype-to-tab mapping as the bottom-right button, applied to the
                    // top-left bean.
                    ltFloat?.apply {
                        val url = (linkUrl?: "").toString()
                        val type = "$opttype"
                        when(type) {
                            "me" -> {
                                ActivityNavigator.instance.openMainWithButton(requireActivity(), "3", true)
                            }
                            "st" -> {
                                ActivityNavigator.instance.openMainWithButton(requireActivity(), "4", true)
                            }
                            "home" -> {
                                ActivityNavigator.instance.openMainWithButton(requireActivity(), "0", true)
                            }
                            "task" -> {
                                ActivityNavigator.instance.openMainWithButton(requireActivity(), "2", true)
                            }
                            "video" -> {
                                ActivityNavigator.instance.openMainWithButton(requireActivity(), "1", true)
                            }
                            else -> {
                                if (url != "") {
                                    ActivityNavigator.instance.openDoWebView(requireActivity(), url)
                                }
                            }
                        }
                    }
                }
            })
        }

        //右上角圆形悬浮按钮
        requireView().findViewById<ImageView>(R.id.home_image_top_right)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Same opttype-to-tab mapping again, applied to the top-right bean.
                    rtFloat?.apply {
                        val url = (linkUrl?: "").toString()
                        val type = "$opttype"
                        when(type) {
                            "me" -> {
                                ActivityNavigator.instance.openMainWithButton(requireActivity(), "3", true)
                            }
                            "st" -> {
                                ActivityNavigator.instance.openMainWithButton(requireActivity(), "4", true)
                            }
                            "home" -> {
                                ActivityNavigator.instance.openMainWithButton(requireActivity(), "0", true)
                            }
                            "task" -> {
                                ActivityNavigator.instance.openMainWithButton(requireActivity(), "2", true)
                            }
                            "video" -> {
                                ActivityNavigator.instance.openMainWithButton(requireActivity(), "1", true)
                            }
                            else -> {
                                if (url != "") {
                                    ActivityNavigator.instance.openDoWebView(requireActivity(), url)
                                }
                            }
                        }
                    }
                }
            })
        }


        // The category request starts only after every listener is wired, so its callbacks find
        // the views already set up.
        initData()
    }

    private fun initData() {
        requestArtTypeData()
    }


    /**
     * 1、获取标题分类数据
     */
    private fun requestArtTypeData() {
        // The open id is wrapped in BaseRequest and sent as one JSON string, alongside the
        // category operation type from AppConfig.
        val type = ArticleVideoTypeRequest(mOpenId)
        val baseReq = BaseRequest(type)
        val reqParams = Gson().toJson(baseReq)
        // NetworkScheduler.compose() sets the threads; the callbacks below update views and must
        // run where that is allowed.
        ApiHttpClient.getInstance().apiService.getArticleVideoTitleTypeData(
            AppConfig.artTypeOptType,
            reqParams
        )
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArticleVideoTypeResponse>() {

                override fun onReqSuccess(result: ArticleVideoTypeResponse) {
                    this@HomeFragment.run {
                        result.apply {
                            // Only ret "ok" counts as success. Any other value shows the server's
                            // message and leaves the current pager as it is. A null datas on "ok"
                            // changes nothing at all.
                            if (ret == "ok") {
                                datas?.apply {
                                    // The raw list is cached as JSON so that loadCachedArtTypes
                                    // can rebuild the tabs when a later request fails.
                                    val mSaveToLocalData = Gson().toJson(this).toString()
                                    mPrint(this@run, TAG, "测试本地保存[存进]文章标题::[mSaveToLocalData=$mSaveToLocalData]")
                                    SharedPrefsUtil.putString(
                                        MyApplication.mappContext,
                                        AppConfig.serverTypeVerKey,
                                        mServerTypeVer
                                    )
                                    SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.artTypeListKey,
                                        mSaveToLocalData
                                    )
                                    // The field must be replaced before setupArtTypePager, because
                                    // both adapters read artTypeDatas when they are called.
                                    artTypeDatas = this
                                    setupArtTypePager()
                                }
                            } else {
                                DeviceUtils.showToast("${return_msg}")
                            }
                        }
                    }
                }

                // On failure the cached list is used. With nothing cached the user sees a toast
                // and no pager is built. Otherwise the tabs are built from the cache just as on
                // success.
                override fun onReqFailed(errMsg: String?) {
                    this@HomeFragment.run {
                        mPrint(this, TAG, "onRequestArtTypeData::onReqFailed::[errMsg = $errMsg]")
                        artTypeDatas = loadCachedArtTypes()
                        if (artTypeDatas.size == 0) {
                            DeviceUtils.showToast("获取文章标题失败: $errMsg")
                        } else {
                            setupArtTypePager()
                        }
                    }
                }

                override fun onReqComplete() {
                }
            })
    }




    /**
     *加载本地文章标题类型
     */
    private fun loadCachedArtTypes(): MutableList<ArticleVideoTypeResponse.DatasBean> {
        // Returns this fresh empty list when nothing is cached, when parsing throws, or when Gson
        // yields null; otherwise it returns the parsed list itself.
        val localDatas = mutableListOf<ArticleVideoTypeResponse.DatasBean>()
        try {
            val dataLocal = SharedPrefsUtil.getString(MyApplication.mappContext, AppConfig.artTypeListKey, "")
            if (dataLocal != "") {
                Gson().fromJson<MutableList<ArticleVideoTypeResponse.DatasBean>>(
                    dataLocal, object : TypeToken<MutableList<ArticleVideoTypeResponse.DatasBean>>(){}.type
                )?.apply {
                    return this
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return localDatas
    }




    /**
     *设置文章标题
     */
    private fun setupArtTypePager() {
        try {
            // The network callback can arrive after the fragment is detached; isAdded skips the
            // rebuild then, because childFragmentManager and requireView need an attached
            // fragment.
            if (isAdded) {
                // Each call makes a new pager adapter over the current artTypeDatas, replacing any
                // earlier one on the ViewPager.
                ArticleTypePagerAdapter(childFragmentManager, artTypeDatas, 0).apply pagerAdapter@{
                    requireView().findViewById<ViewPager>(R.id.home_vp_art_content)?.apply {
                        adapter = this@pagerAdapter
                    }
                }
                //创建导航器
                val commonNavigator = CommonNavigator(context)
                // The navigator adapter holds no copy of the data. getCount and getTitleView read
                // artTypeDatas each time they are called, so index always falls within 0 until
                // size.
                commonNavigator.apply {
                    adapter = object : CommonNavigatorAdapter() {
                        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                            val colorTitleView = ScaleTransitionPagerTitleView(this@HomeFragment.context).apply {
                                normalColor = Color.parseColor("#999999")
                                selectedColor = Color.parseColor("#000000")
                                text = "${artTypeDatas[index].art_typename}"
                                setPadding(25,0,25,0)
                                textSize = 18f
                                // Tapping a title only moves the ViewPager; the tab highlight
                                // follows through the ViewPagerHelper binding below.
                                setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        requireView().findViewById<ViewPager>(R.id.home_vp_art_content)?.apply {
                                            currentItem = index
                                        }
                                    }
                                })
                            }
                            return colorTitleView
                        }
                        override fun getCount(): Int {
                            return artTypeDatas.size
                        }
                        override fun getIndicator(context: Context): IPagerIndicator {
                            // A fixed-colour underline 10 px thick with 6 px rounded corners,
                            // sized by LinePagerIndicator's exact-width mode.
                            val indicator = LinePagerIndicator(context).apply {
                                setColors(
                                    Color.parseColor("#FE6F61")
                                )
                                lineHeight = 10.0f
                                roundRadius = 6.0f
                                mode = LinePagerIndicator.MODE_EXACTLY
                            }
                            return indicator
                        }
                    }
                }

                // The navigator must be set on the MagicIndicator before bind, which forwards the
                // pager's scroll and selection events to it.
                requireView().findViewById<MagicIndicator>(R.id.home_mi_art_type)?.apply {
                    navigator = commonNavigator
                }
                ViewPagerHelper.bind(
                    requireView().findViewById(R.id.home_mi_art_type),
                    requireView().findViewById(R.id.home_vp_art_content))

                requireView().findViewById<ViewPager>(R.id.home_vp_art_content)?.apply {
                    // After a rebuild the pager may already be on page 0, and then setCurrentItem
                    // raises no selection event. The direct onPageSelected(0) below makes sure the
                    // first tab is highlighted anyway.
                    setCurrentItem(0, true)
                }
                requireView().findViewById<MagicIndicator>(R.id.home_mi_art_type)?.apply {
                    onPageSelected(0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     *显示文章标题更多
     */
    private fun showArtTypePopup() {
        //1、动态布局
        val contentRootView = LayoutInflater.from(context).inflate(R.layout.layout_zq_pop_load_more_type, null)
        //2、recyclerview
        val rvListView = contentRootView.findViewById<RecyclerView>(R.id.rv_pop_listview)
        // Four categories per row in the popup grid.
        rvListView.layoutManager = GridLayoutManager(context, 4)
        //创建pop
        val popWindow = PopupWindow(context)
        // Focusable, so the popup takes key and touch focus while it is open.
        popWindow.isFocusable = true
        popWindow.contentView = contentRootView
        popWindow.setBackgroundDrawable(
            context?.resources?.getDrawable(android.R.color.white)
        )
        //设置弹出窗体的宽
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹出窗体的高度
        popWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popWindow.isTouchable = true

        //x、y偏移量均为0
        popWindow.showAsDropDown(requireView().findViewById<MagicIndicator>(R.id.home_mi_art_type), 0, 0)
        // The popup is already shown at this point. With an empty list it stays open with an empty
        // grid while the toast explains why.
        if(artTypeDatas.size > 0) {
            ArticleTypeAdapter(context, artTypeDatas).apply {
                // On the adapter's callback with position pos, the popup closes first. The
                // indicator is then set to pos, both its selection and its scroll offset. Last the
                // pager jumps there without smooth scrolling, so no pages in between get selected
                // along the way.
                setListener(object : OnItemLongClickListener {
                    override fun onItemLongClick(view: View?, pos: Int) {
                        popWindow.dismiss()
                        requireView().findViewById<MagicIndicator>(R.id.home_mi_art_type)?.apply {
                            onPageSelected(pos)
                        }
                        requireView().findViewById<MagicIndicator>(R.id.home_mi_art_type)?.apply {
                            onPageScrolled(pos, 0.0f, 0)
                        }
                        requireView().findViewById<ViewPager>(R.id.home_vp_art_content)?.apply {
                            setCurrentItem(pos, false)
                        }
                    }
                })
                rvListView.adapter = this
            }
        } else {
            DeviceUtils.showToast("获取文章分类失败")
        }
    }


    /**
     * 重新获取新用户提现消息
     * @param event
     */
    @Subscribe
    fun onNewUserTxViewEvent(event: EventNewUserTxEntity?) {
        // A null event is ignored; otherwise the banner is filled and made visible.
        event?.apply {
            // Stored for the banner's click listener.
            newUserUrl = url

            //最后一个'/'之前的文字设为红色粗体 (index为去掉'/'之后的位置, 没有'/'时为0)
            val index = msg.substring(0, msg.lastIndexOf("/").coerceAtLeast(0)).replace("/", "").length
            var msgNew = msg.replace("/","")

            requireView().findViewById<LinearLayout>(R.id.home_new_user_tx_layout)?.apply {
                visibility = View.VISIBLE
            }
            // tipBtn is the text shown on the banner's action button.
            requireView().findViewById<TextView>(R.id.home_new_user_tx_lq_btn)?.apply {
                text = tipBtn
            }

            requireView().findViewById<ImageView>(R.id.home_new_user_tx_left_image)?.apply {
                // The image and the button both get the same zoom animation from R.anim.anim_zoom.
                animation = AnimationUtils.loadAnimation(this@HomeFragment.context, R.anim.anim_zoom)
            }
            requireView().findViewById<TextView>(R.id.home_new_user_tx_lq_btn)?.apply {
                animation = AnimationUtils.loadAnimation(this@HomeFragment.context, R.anim.anim_zoom)
            }

            val styledText = SpannableString(msgNew)
            val textColorBrush = ForegroundColorSpan(Color.parseColor("#FF615D"))
            val textColorBrushOther = ForegroundColorSpan(Color.parseColor("#666666"))
            var textBoldStyle = StyleSpan(Typeface.BOLD)
            // When index is 0 the bold and red spans have zero length and mark nothing; only the
            // gray span covers the text.
            styledText.setSpan(textBoldStyle, 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            styledText.setSpan(textColorBrush, 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            styledText.setSpan(textColorBrushOther, index, msgNew.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.home_new_user_tx_center_text)?.apply {
                text = styledText
            }
        }
    }


    /**
     * 接收右下角悬浮窗
     * @param bean
     */
    @Subscribe
    fun onRbFloatEvent(bean: RbFloatHolder?) {
        // Unlike the top buttons, the bottom-right image is made visible on every event without
        // checking display. The image loads through Glide with the application context, so the
        // load is not tied to this fragment's lifecycle.
        bean?.apply {
            rbFloat = getmBean()
            requireView().findViewById<ImageView>(R.id.home_content_rb_float_image).apply {
                if(visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }
            Glide.with(MyApplication.mappContext)
                .load("${getmBean().picUrl}")
                .into(requireView().findViewById<ImageView>(R.id.home_content_rb_float_image))
        }
    }


    /**
     * 接收右上圆角悬浮窗
     * @param bean
     */
    @Subscribe
    fun onRtFloatEvent(bean: RtFloatHolder?) {
        bean?.apply {
            rtFloat = getmBean()
            // display "1" shows the top-right image and loads picUrl. Any other value hides it,
            // but the bean is still stored, so its click listener keeps working on the hidden
            // view.
            if (getmBean().display == "1") {
                requireView().findViewById<ImageView>(R.id.home_image_top_right).apply {
                    visibility = View.VISIBLE
                }
                Glide.with(MyApplication.mappContext)
                    .load("${getmBean().picUrl}")
                    .into(requireView().findViewById<ImageView>(R.id.home_image_top_right))
            } else {
                requireView().findViewById<ImageView>(R.id.home_image_top_right).apply {
                    visibility = View.GONE
                }
            }
        }
    }


    /**
     * 接收左上角悬浮按钮
     * @param bean
     */
    @Subscribe
    fun onLtFloatEvent(bean: LtFloatHolder?) {
        bean?.apply {
            ltFloat = getmBean()
            // Only display "1" changes anything here. There is no else branch, so another value
            // leaves the top-left image as it was, though the bean is still replaced.
            if (getmBean().display == "1") {
                requireView().findViewById<CircleImageView>(R.id.home_image_top_left).apply {
                    visibility = View.VISIBLE
                }
                Glide.with(MyApplication.mappContext)
                    .load("${getmBean().picUrl}")
                    .into(requireView().findViewById<CircleImageView>(R.id.home_image_top_left))
            }
        }
    }


    /**
     * Pairs with the registration in onCreate, so the fragment stops getting events once it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    override fun onDetach() {
        super.onDetach()
    }
}
