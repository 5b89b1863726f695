/*
 * Runs a user profile screen. It fetches the user's data from the server, fills a fixed set of
 * views with it, and turns taps on those views into navigation or sharing. requestUserInfo runs on
 * first display, whenever the fragment is shown again, and on a RefreshEvent tagged mine. The
 * first successful reply goes through bindMineInfo and later ones through the narrower
 * updateMineInfo, and each reply is stored in datasBean. The click and long-click handlers read
 * their URLs from datasBean, so they do nothing until a reply has arrived. Share taps either open
 * a link directly or call requestShareInfo, which passes the server's share data to shareByType.
 * bindViews must run before any handler or request callback touches the lateinit views.
 */
package com.galvitro.zxread.activity.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.transformer.TransitionEffect

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighlightOptions
import com.app.hubert.guide.model.RelativeGuide
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.galvitro.zxread.R
import com.galvitro.zxread.adapter.MineBottomMenuAdapter
import com.galvitro.zxread.base.BaseFragment
import com.galvitro.zxread.base.BaseRequest
import com.galvitro.zxread.base.MyApplication
import com.galvitro.zxread.bean.BottomShareEntity
import com.galvitro.zxread.bean.RefreshEvent
import com.galvitro.zxread.listener.DialogResultListener
import com.galvitro.zxread.listener.OnItemLongClickListener
import com.galvitro.zxread.net.AppUrl
import com.galvitro.zxread.net.client.ApiHttpClient
import com.galvitro.zxread.net.client.ApiResponse
import com.galvitro.zxread.net.client.NetworkScheduler
import com.galvitro.zxread.net.request.MineInfoRequest
import com.galvitro.zxread.net.request.MineSTRequest
import com.galvitro.zxread.net.response.MineInfoResponse
import com.galvitro.zxread.net.request.MineSTResponse
import com.galvitro.zxread.share.ShareHelper
import com.galvitro.zxread.utils.ActivityNavigator
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.ClipboardUrlUtils
import com.galvitro.zxread.utils.DeviceUtils
import com.galvitro.zxread.utils.JsShareBridge
import com.galvitro.zxread.utils.NetworkUtils
import com.galvitro.zxread.utils.SharedPrefsUtil
import com.galvitro.zxread.utils.ShareDialogHelper
import com.galvitro.zxread.widget.CircleImageView
import com.tencent.mm.opensdk.utils.WechatSp
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as View.OnClickListener for the header, center and push views, and as
 * OnItemLongClickListener for the bottom grid adapter. One onClick dispatches on view id and one
 * onItemLongClick on list position.
 */
class MineFragment : BaseFragment(), View.OnClickListener,OnItemLongClickListener {

    private val TAG = "MineFragment"

    // 用户 openId，首次使用时读取
    private val mOpenId: String by lazy { SharedPrefsUtil.getString(MyApplication.mappContext, AppConfig.openIdKey, "") }

    /**
     * Holds the datas part of the latest successful user-info reply. It stays null until the first
     * such reply, and requestUserInfo uses that null to choose the full bindMineInfo over
     * updateMineInfo. Every click handler reads its URLs from here, so taps before the first reply
     * find null and do nothing.
     */
    private var datasBean:MineInfoResponse.DatasBean? = null

    /**
     * Built by the first bindMineInfo pass that has both a context and a bottom list. The adapter
     * keeps the list it was built with, and later passes only call notifyDataSetChanged on it.
     */
    private var bottomMenuAdapter:MineBottomMenuAdapter? = null

    //top
    private lateinit var nestScrollView:NestedScrollView
    /**
     * Hidden at the end of bindViews, and nothing in this class makes it visible again, although
     * toolBarTitleText still receives the nickname.
     */
    private lateinit var toolBarLayout: LinearLayout
    private lateinit var toolBarTitleText:TextView
    private lateinit var topMsgImage:ImageView
    private lateinit var topMsgWhiteDot:TextView
    private lateinit var topSettingImage:ImageView
    private lateinit var topUserInfoHeaderImage:CircleImageView
    private lateinit var topUserInfoNickText:TextView
    private lateinit var topUserInfoInvCodeText:TextView
    private lateinit var topUserInfoInvCodeCopy:TextView
    private lateinit var topUserInfoLevelShareImage:ImageView

    private lateinit var topUserJifenLayout:ConstraintLayout
    private lateinit var topUserJifenImage:ImageView
    private lateinit var topUserJifenTopText:TextView
    private lateinit var topUserJifenBottomText:TextView

    private lateinit var topUserAccountLayout:ConstraintLayout
    private lateinit var topUserAccountText:TextView
    private lateinit var topUserInComeLayout:ConstraintLayout
    private lateinit var topUserInComeText:TextView
    private lateinit var topUserTodayInComeLayout:ConstraintLayout
    private lateinit var topUserTodayIncomeText:TextView

    //center
    private lateinit var centerMenuTXLayout:LinearLayout
    private lateinit var centerMenuTXImage:ImageView
    private lateinit var centerMenuTXText:TextView

    private lateinit var centerMenuQBLayout:LinearLayout
    private lateinit var centerMenuQBImage:ImageView
    private lateinit var centerMenuQBText:TextView

    private lateinit var centerMenuKFLayout:LinearLayout
    private lateinit var centerMenuKFImage:ImageView
    private lateinit var centerMenuKFText:TextView

    private lateinit var centerMenuInvLayout:ConstraintLayout
    private lateinit var centerMenuInvLeftImage:ImageView
    private lateinit var centerMenuInvTopText:TextView
    private lateinit var centerMenuInvBottomText:TextView
    private lateinit var centerMenuInvRedDot:TextView

    /**
     * Wraps the four share entries. bindMineInfo shows it only when the reply has at least four
     * share items and hides it otherwise.
     */
    private lateinit var centerMenuShareLayout:LinearLayout

    private lateinit var centerMenuShareWXLayout:LinearLayout
    private lateinit var centerMenuShareWXImage:ImageView
    private lateinit var centerMenuShareWXText:TextView

    private lateinit var centerMenuSharePYQLayout:LinearLayout
    private lateinit var centerMenuSharePYQImage:ImageView
    private lateinit var centerMenuSharePYQText:TextView

    private lateinit var centerMenuShareQQLayout:LinearLayout
    private lateinit var centerMenuShareQQImage:ImageView
    private lateinit var centerMenuShareQQText:TextView

    private lateinit var centerMenuShareQrCodeLayout:LinearLayout
    private lateinit var centerMenuShareQrCodeImage:ImageView
    private lateinit var centerMenuShareQrCodeText:TextView

    private lateinit var centerMenuBanner:BGABanner

    private lateinit var bottomMenuListView:RecyclerView

    /**
     * A prompt row that onResume shows while app notifications are disabled. Its button,
     * pushToOpenBtn, opens the system notification settings.
     */
    private lateinit var pushIsOpenLayout:LinearLayout
    private lateinit var pushToOpenBtn:TextView


    /**
     * Registers with the default EventBus here and unregisters in onDestroy, so RefreshEvent
     * delivery covers the fragment's whole life, not just the span while its view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Inflates fragment_mine without attaching it to the container. A null inflater makes this
     * return null.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_mine,container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getView() returns the view that was just created. Its status-bar filler view is handed
        // to setStatusBar from BaseFragment.
        setStatusBar(getView().findViewById(R.id.mine_fill_statue_bar_view))
        // Order matters here. bindViews assigns every lateinit view before initData, because
        // initData may start the guide on topUserTodayInComeLayout, and the request callbacks
        // write into the bound views.
        bindViews(view!!)
        initData()
    }

    /**
     * Rechecks the notification state on every resume, so the prompt disappears once the user
     * enables notifications in system settings and returns. If the check throws, the prompt is
     * hidden rather than shown.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (!DeviceUtils.areNotificationsEnabled(context)){
                pushIsOpenLayout.visibility = View.VISIBLE
            }else{
                pushIsOpenLayout.visibility = View.GONE
            }
        }catch (e : Exception){
            pushIsOpenLayout.visibility = View.GONE
        }
    }

    /**
     * Looks up every view by id and casts it to its declared type. A missing id in fragment_mine,
     * or a view of another type, makes the cast throw. It also registers this fragment as click
     * listener for the top, center and push views, so every id that onClick handles must be
     * registered here, or its branch is never reached.
     */
    private fun bindViews(view: View) {
        nestScrollView = view.findViewById<View>(R.id.mine_nest_scroll_view_layout) as NestedScrollView
        toolBarLayout = view.findViewById<View>(R.id.mine_tool_bar_layout) as LinearLayout
        toolBarTitleText = view.findViewById<View>(R.id.mine_tool_bar_title_text) as TextView
        topMsgImage = view.findViewById<View>(R.id.mine_top_msg) as ImageView
        topMsgWhiteDot = view.findViewById<View>(R.id.mine_top_msg_white_dot) as TextView
        topSettingImage = view.findViewById<View>(R.id.mine_top_setting) as ImageView
        topUserInfoHeaderImage = view.findViewById<View>(R.id.mine_top_user_info_header_img) as CircleImageView
        topUserInfoNickText = view.findViewById<View>(R.id.mine_top_user_info_nick) as TextView
        topUserInfoInvCodeText = view.findViewById<View>(R.id.mine_top_user_info_inv_code) as TextView
        topUserInfoInvCodeCopy = view.findViewById<View>(R.id.mine_top_user_info_inv_code_copy) as TextView
        topUserInfoLevelShareImage = view.findViewById<View>(R.id.mine_top_user_info_level_share) as ImageView
        topUserJifenLayout = view.findViewById<View>(R.id.mine_top_user_info_jifen_layout) as ConstraintLayout
        topUserJifenImage = view.findViewById<View>(R.id.mine_top_user_info_jifen_image) as ImageView
        topUserJifenTopText = view.findViewById<View>(R.id.mine_top_user_info_jifen_top_text) as TextView
        topUserJifenBottomText = view.findViewById<View>(R.id.mine_top_user_info_jifen_bottom_text) as TextView
        topUserAccountLayout = view.findViewById<View>(R.id.mine_top_user_info_account_layout) as ConstraintLayout
        topUserAccountText = view.findViewById<View>(R.id.mine_top_user_info_account_money_text) as TextView
        topUserInComeLayout = view.findViewById<View>(R.id.mine_top_user_info_income_layout) as ConstraintLayout
        topUserInComeText = view.findViewById<View>(R.id.mine_top_user_info_income_text) as TextView
        topUserTodayInComeLayout = view.findViewById<View>(R.id.mine_top_user_info_today_layout) as ConstraintLayout
        topUserTodayIncomeText = view.findViewById<View>(R.id.mine_top_user_info_income_today_money) as TextView
        centerMenuTXLayout = view.findViewById<View>(R.id.mine_center_menu_tx_layout) as LinearLayout
        centerMenuTXImage = view.findViewById<View>(R.id.mine_center_menu_tx_image) as ImageView
        centerMenuTXText = view.findViewById<View>(R.id.mine_center_menu_tx_text) as TextView
        centerMenuQBLayout = view.findViewById<View>(R.id.mine_center_menu_qb_layout) as LinearLayout
        centerMenuQBImage = view.findViewById<View>(R.id.mine_center_menu_qb_image) as ImageView
        centerMenuQBText = view.findViewById<View>(R.id.mine_center_menu_qb_text) as TextView
        centerMenuKFLayout = view.findViewById<View>(R.id.mine_center_menu_kf_layout) as LinearLayout
        centerMenuKFImage = view.findViewById<View>(R.id.mine_center_menu_kf_image) as ImageView
        centerMenuKFText = view.findViewById<View>(R.id.mine_center_menu_kf_text) as TextView
        centerMenuInvLayout = view.findViewById<View>(R.id.mine_center_menu_inv_layout) as ConstraintLayout
        centerMenuInvLeftImage = view.findViewById<View>(R.id.mine_center_menu_inv_image) as ImageView
        centerMenuInvTopText = view.findViewById<View>(R.id.mine_center_menu_inv_top_text) as TextView
        centerMenuInvBottomText = view.findViewById<View>(R.id.mine_center_menu_inv_bottom_text) as TextView
        centerMenuInvRedDot = view.findViewById<View>(R.id.mine_center_menu_inv_bottom_red_dot) as TextView
        centerMenuShareLayout = view.findViewById<View>(R.id.mine_center_menu_share_layout) as LinearLayout
        centerMenuShareWXLayout = view.findViewById<View>(R.id.mine_center_menu_share_wx_layout) as LinearLayout
        centerMenuShareWXImage = view.findViewById<View>(R.id.mine_center_menu_share_wx_image) as ImageView
        centerMenuShareWXText = view.findViewById<View>(R.id.mine_center_menu_share_wx_text) as TextView
        centerMenuSharePYQLayout = view.findViewById<View>(R.id.mine_center_menu_share_pyq_layout) as LinearLayout
        centerMenuSharePYQImage = view.findViewById<View>(R.id.mine_center_menu_share_pyq_image) as ImageView
        centerMenuSharePYQText = view.findViewById<View>(R.id.mine_center_menu_share_pyq_text) as TextView
        centerMenuShareQQLayout = view.findViewById<View>(R.id.mine_center_menu_share_qq_layout) as LinearLayout
        centerMenuShareQQImage = view.findViewById<View>(R.id.mine_center_menu_share_qq_image) as ImageView
        centerMenuShareQQText = view.findViewById<View>(R.id.mine_center_menu_share_qq_text) as TextView
        centerMenuShareQrCodeLayout = view.findViewById<View>(R.id.mine_center_menu_share_qr_layout) as LinearLayout
        centerMenuShareQrCodeImage = view.findViewById<View>(R.id.mine_center_menu_share_qr_image) as ImageView
        centerMenuShareQrCodeText = view.findViewById<View>(R.id.mine_center_menu_share_qr_text) as TextView
        centerMenuBanner = view.findViewById<View>(R.id.mine_center_menu_banner_layout) as BGABanner
        bottomMenuListView = view.findViewById<View>(R.id.mine_bottom_menu_list) as RecyclerView

        pushIsOpenLayout = view.findViewById<View>(R.id.mine_push_open_layout) as LinearLayout
        pushToOpenBtn = view.findViewById<View>(R.id.mine_push_open_btn) as TextView

        // The bottom menu grid uses four columns.
        bottomMenuListView.layoutManager = GridLayoutManager(context,4)
        // Nested scrolling is turned off so the grid moves with the enclosing NestedScrollView
        // instead of scrolling on its own.
        bottomMenuListView.isNestedScrollingEnabled = false
        topMsgImage.setOnClickListener(this)
        topSettingImage.setOnClickListener(this)
        topUserInfoHeaderImage.setOnClickListener(this)
        topUserInfoInvCodeCopy.setOnClickListener(this)
        topUserJifenLayout.setOnClickListener(this)
        topUserAccountLayout.setOnClickListener(this)
        topUserInComeLayout.setOnClickListener(this)
        topUserTodayInComeLayout.setOnClickListener(this)
        centerMenuTXLayout.setOnClickListener(this)
        centerMenuQBLayout.setOnClickListener(this)
        centerMenuKFLayout.setOnClickListener(this)
        centerMenuInvLayout.setOnClickListener(this)
        centerMenuShareWXLayout.setOnClickListener(this)
        centerMenuSharePYQLayout.setOnClickListener(this)
        centerMenuShareQQLayout.setOnClickListener(this)
        centerMenuShareQrCodeLayout.setOnClickListener(this)
        pushToOpenBtn.setOnClickListener(this)
        toolBarLayout.visibility = View.GONE
    }

    /**
     * Requests user data only when NetworkUtils reports a network; otherwise it shows the network
     * error and leaves the views at their layout defaults.
     */
    private fun initData() {
        if (NetworkUtils.isNetworkAvailable()) {
            requestUserInfo()
        }else{
            DeviceUtils.showNetworkError()
        }
        mPrint(this,TAG,"MineFragment::onViewCreated")
        // The guide appears only when the stored guide value is exactly 0. The default -1, used
        // when the key is not stored, and any other stored value skip it.
        if (SharedPrefsUtil.getInt(MyApplication.mappContext, AppConfig.mineGuideKey, -1) == 0){
            showMoneyGuide()
        }
    }

    /**
     * Builds a one-page highlight over topUserTodayInComeLayout, with the
     * layout_guide_mine_fragment panel placed below it. It returns early when the activity is
     * finishing or the fragment is no longer added. Any exception from building or showing the
     * guide is printed and otherwise ignored.
     */
    private fun showMoneyGuide() {
        mPrint(this,TAG,"引导层::showMoneyGuide")
        try {
            if (activity != null){
                if (activity!!.isFinishing) return
                if (!isAdded) return
                // Both fades last 600 ms. fillAfter keeps the end alpha of each animation, so the
                // overlay stays fully shown after fading in and fully transparent after fading
                // out.
                val enterAnimation : Animation = AlphaAnimation(0f, 1f)
                enterAnimation.duration = 600
                enterAnimation.fillAfter = true
                val exitAnimation : Animation = AlphaAnimation(1f, 0f)
                exitAnimation.duration = 600
                exitAnimation.fillAfter = true

                // The guide panel is anchored with Gravity.BOTTOM and a zero offset relative to
                // the highlighted view.
                val component = RelativeGuide(R.layout.layout_guide_mine_fragment, Gravity.BOTTOM,0)
                val overLayer = HighlightOptions.Builder().setRelativeGuide(component).build()
                // setEverywhereCancelable(true) lets a tap anywhere dismiss the page. The
                // background colour is an ARGB hex string parsed by Color.parseColor.
                val layer = GuidePage.newInstance().addHighLightWithOptions(topUserTodayInComeLayout,overLayer).setBackgroundColor(Color.parseColor("#50000000")).setEnterAnimation(enterAnimation).setExitAnimation(exitAnimation).setEverywhereCancelable(true)
                // The label together with setShowCounts(1) lets the guide library count showings
                // under mine_fragment_money_guide, which limits this guide to one display. When
                // the guide is removed, onRemoved opens openNewUserReward, but only while the
                // fragment still has an activity.
                NewbieGuide.with(activity).setLabel("mine_fragment_money_guide").setOnGuideChangedListener(object : OnGuideChangedListener{
                    override fun onShowed(controller: Controller) {
                        Log.i(TAG,"onShowed: 显示啦 引导层")
                    }

                    override fun onRemoved(controller: Controller) {
                        Log.i(TAG,"onRemoved: 隐藏啦 引导层")
                        if (activity != null){
                            ActivityNavigator.instance.openNewUserReward(activity,"fxst")
                        }
                    }
                }).addGuidePage(layer).setShowCounts(1).show()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Fires when the fragment is shown or hidden by a fragment transaction, not on recreation.
     * Each time it becomes visible the data is fetched again. Because datasBean is already set by
     * then, a successful reply takes the updateMineInfo path.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            Log.i(TAG,"请求用户数据")
            if (NetworkUtils.isNetworkAvailable()) {
                requestUserInfo()
            }else{
                DeviceUtils.showNetworkError()
            }
        }else{
            Log.i(TAG,"不需要请求")
        }
    }

    /**
     * Wraps MineInfoRequest, built from the openId that is read lazily once from shared
     * preferences, in BaseRequest and serialises it with Gson. The JSON string is sent as jdata
     * together with AppConfig.mineInfoOptType. The log line builds its own URL string; the call
     * passes only the opt type and jdata to getMineInfoData.
     */
    private fun requestUserInfo() {
        val bean = BaseRequest<MineInfoRequest>(MineInfoRequest(mOpenId))
        val jdata = Gson().toJson(bean)
        mPrint(this,TAG,"获取用户数据 url = "+AppUrl.APP_URL+"?opttype=INF_ME&jdata="+jdata)
        ApiHttpClient.getInstance().apiService.getMineInfoData(AppConfig.mineInfoOptType, jdata).compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<MineInfoResponse>(){
            override fun onReqSuccess(result: MineInfoResponse) {
                // Only a ret equal to ok counts as success. Any other value, null included, shows
                // return_msg in text form as a toast. A successful reply whose datas is null
                // changes nothing.
                if ("ok" == result.ret){
                    if (result.datas != null) {
                        // Both branches store the reply in datasBean before drawing, so the click
                        // handlers see the new URLs. Only the first reply goes through
                        // bindMineInfo, which also loads the images, menus, banner and bottom
                        // grid.
                        if (datasBean == null){
                            datasBean = result.datas
                            bindMineInfo(result.datas!!)
                        }else{
                            datasBean = result.datas
                            updateMineInfo(result.datas!!)
                        }
                    }
                }else{
                    DeviceUtils.showToast(result.return_msg.toString())
                }
            }

            // Failures are only logged. The views keep whatever the previous reply put there, or
            // their layout defaults if no reply has arrived yet.
            override fun onReqFailed(errMsg: String?) {
                mPrint(this@MineFragment,TAG,"onRequestUserInfoData::onReqFailed::"+"[errMsg = $errMsg]")
            }

            override fun onReqComplete() {

            }
        })
    }

    //更新上面的数据
    private fun updateMineInfo(mDatas: MineInfoResponse.DatasBean) {
        // Refreshes only the message dot, score texts, account amounts and invite entry. Every
        // image other than the invite icon, the nickname and invite code, and the center, share,
        // banner and bottom menus keep what bindMineInfo set. The user section runs only when both
        // userInfo and info are non-null, although info itself is not read here.
        val user = mDatas.userInfo
        if (user != null && user.info != null){
            /*******获取消息提示信息*******/
            val msg = user.msg
            if (msg != null){
                // redDotSign is compared in text form, so the dot shows only when it prints as 1.
                // A null value prints as null, so the dot is hidden.
                if ((msg.redDotSign.toString()+"") == "1"){
                    topMsgWhiteDot.visibility = View.VISIBLE
                }else{
                    topMsgWhiteDot.visibility = View.GONE
                }
            }
            /*******分数信息*******/
            val score = user.score
            if (score != null){
                // Only the two score texts are updated here. The score icon loaded by bindMineInfo
                // stays as it was.
                val textJifen = score.content.toString()+""
                topUserJifenTopText.text = textJifen
                val textJifenBottom = score.value.toString()+""
                topUserJifenBottomText.text = textJifenBottom
            }
            /*******财富信息*******/
            val account = user.account
            if (account != null){
                // account.income fills topUserAccountText and account.account fills
                // topUserInComeText. bindMineInfo uses the same mapping, so the two methods stay
                // consistent; a change to one must be repeated in the other.
                val moneyMonth = "${account.account}"
                val moneyAll = "${account.income}"
                val moneyToday = "${account.todayAccount}"
                topUserAccountText.text = moneyAll
                topUserInComeText.text = moneyMonth
                topUserTodayIncomeText.text = moneyToday
            }
        }
        /*******菜单列表*******/
        val menu = mDatas.menu
        if (menu != null){
            /*******邀请*******/
            val invt = menu.invt
            // Repeats the invite block of bindMineInfo line for line, so any change to how the
            // invite entry is drawn has to be made in both methods.
            if (invt != null){
                val invImage = "${invt?.picUrl}"
                val invTitle = "${invt?.title}"
                val invRedDot = "${invt?.redDotSign}"
                loadImage(invImage,centerMenuInvLeftImage)
                centerMenuInvTopText.text = invTitle
                if (invt?.titleTip != null){
                    val bottomText = "${invt?.titleTip!!.value}"
                    val bottomColor = "${invt?.titleTip!!.color}"
                    // The color must be a string that Color.parseColor accepts, such as #RRGGBB or
                    // #AARRGGBB. Any other text makes it throw IllegalArgumentException.
                    val colorSpan = ForegroundColorSpan(Color.parseColor(bottomColor))
                    val spannableString = SpannableString(bottomText)
                    // The span runs from 0 to the text length, so the whole tip takes the server
                    // colour. For example, a six-character tip gets a span covering [0, 6).
                    spannableString.setSpan(colorSpan,0,bottomText.length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    centerMenuInvBottomText.text = spannableString
                }
                // When titleTip is null, the bottom text keeps its previous content, while the red
                // dot is still re-evaluated.
                if (invRedDot == "1"){
                    centerMenuInvRedDot.visibility = View.VISIBLE
                }else{
                    centerMenuInvRedDot.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Fills every server-driven part of the screen from the first reply: the message icon and dot,
     * profile, score, account amounts, the three center entries, the invite entry, the four share
     * entries, the banner and the bottom grid. Each block runs only when its part of the reply is
     * non-null, and the list blocks also check a minimum size before indexing. All menu blocks sit
     * inside the userInfo check, so a reply without userInfo leaves every menu unbuilt.
     */
    private fun bindMineInfo(mDatas: MineInfoResponse.DatasBean) {
        val user = mDatas.userInfo
        if (user != null){
            /*******获取消息提示信息*******/
            val msg = user.msg
            if (msg != null){
                loadImage(msg.picUrl,topMsgImage)
                if (msg.redDotSign == "1"){
                    topMsgWhiteDot.visibility = View.VISIBLE
                }else{
                    topMsgWhiteDot.visibility = View.GONE
                }
            }
            /*******获取用户基础信息*******/
            val info = user.info
            if (info != null){
                val nick = info.username
                // toolBarTitleText receives the nickname here, but toolBarLayout stays hidden from
                // bindViews.
                toolBarTitleText.text = "$nick"
                val headUrl = info.headurl.toString()+""
                val nickName = info.username.toString()+""
                val inviteContent = "邀请码: ${info.usercode}"
                loadImage(headUrl,topUserInfoHeaderImage)
                topUserInfoNickText.text = nickName
                topUserInfoInvCodeText.text = inviteContent
                mPrint(this,TAG,"收徒等级::picUrl = ${info.stLevelPicUrl}")
                mPrint(this,TAG,"分享等级::picUrl = ${info.shareLevelPicUrl}")
                // Only an exact empty string hides the level image. Any other value, null
                // included, leaves it visible.
                if (info.shareLevelPicUrl == ""){
                    topUserInfoLevelShareImage.visibility = View.GONE
                }else{
                    topUserInfoLevelShareImage.visibility = View.VISIBLE
                }
                // The image is requested even when the view was just hidden.
                loadImage("${info.shareLevelPicUrl}",topUserInfoLevelShareImage)
            }
            /*******分数信息*******/
            val score = user.score
            if (score != null){
                // The picUrl text goes to Glide unchanged, so a null picUrl is passed as the text
                // null.
                loadImage(score.picUrl.toString()+"",topUserJifenImage)
                val textJifen = score.content.toString()+""
                topUserJifenTopText.text = textJifen
                val textJifenBottom = score.value.toString()+""
                topUserJifenBottomText.text = textJifenBottom
            }
            /*******财富信息*******/
            val account = user.account
            if (account != null){
                val moneyMonth = "${account.account}"
                val moneyAll = "${account.income}"
                val moneyToday = "${account.todayAccount}"
                topUserAccountText.text = moneyAll
                topUserInComeText.text = moneyMonth
                topUserTodayIncomeText.text = moneyToday
            }
            /*******菜单列表*******/
            val menu = mDatas.menu
            if (menu != null){
                /*******功能列表*******/
                val center = menu.center
                // size > 2 means at least three entries, read at fixed indices 0, 1 and 2 for TX,
                // QB and KF. With fewer entries, all three keep their layout defaults. The TX, QB
                // and KF click branches use the same check and indices.
                if (center != null && center.size > 2){
                    /*******提现功能*******/
                    loadImage(center[0].picUrl.toString()+"",centerMenuTXImage)
                    centerMenuTXText.text = center[0].title.toString()+""
                    /*******钱包功能*******/
                    loadImage(center[1].picUrl.toString()+"",centerMenuQBImage)
                    centerMenuQBText.text = center[1].title.toString()+""
                    /*******客服*******/
                    loadImage(center[2].picUrl.toString()+"",centerMenuKFImage)
                    centerMenuKFText.text = center[2].title.toString()+""
                }
                /*******邀请*******/
                val invt = menu.invt
                if (invt != null){
                    val invImage = "${invt?.picUrl}"
                    val invTitle = "${invt?.title}"
                    val invRedDot = "${invt?.redDotSign}"
                    loadImage(invImage,centerMenuInvLeftImage)
                    centerMenuInvTopText.text = invTitle
                    if (invt?.titleTip != null){
                        val bottomText = "${invt.titleTip!!.value}"
                        val bottomColor = "${invt.titleTip!!.color}"
                        val colorSpan = ForegroundColorSpan(Color.parseColor(bottomColor))
                        val spannableString = SpannableString(bottomText)
                        spannableString.setSpan(colorSpan,0,bottomText.length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        centerMenuInvBottomText.text = spannableString
                    }
                    if (invRedDot == "1"){
                        centerMenuInvRedDot.visibility = View.VISIBLE
                    }else{
                        centerMenuInvRedDot.visibility = View.GONE
                    }
                }
                /*******分享列表*******/
                val share:List<MineInfoResponse.DatasBean.MenuBean.ShareBean>? = menu.share
                // At least four share entries are required. Index 0 feeds WX, 1 PYQ, 2 QQ and 3
                // QrCode, the same order the share click branches use. With three or fewer entries
                // the whole share row is hidden.
                if (share != null && share.size > 3){
                    if (centerMenuShareLayout.visibility != View.VISIBLE){
                        centerMenuShareLayout.visibility = View.VISIBLE
                    }
                    val textWX = "${share[0].title}"
                    val textPYQ = "${share[1].title}"
                    val textQQ = "${share[2].title}"
                    val textQrCode = "${share[3].title}"
                    val imageWX = "${share[0].picUrl}"
                    val imagePYQ = "${share[1].picUrl}"
                    val imageQQ = "${share[2].picUrl}"
                    val imageQrCode = "${share[3].picUrl}"
                    loadImage(imageWX,centerMenuShareWXImage)
                    loadImage(imagePYQ,centerMenuSharePYQImage)
                    loadImage(imageQQ,centerMenuShareQQImage)
                    loadImage(imageQrCode,centerMenuShareQrCodeImage)
                    centerMenuShareWXText.text = textWX
                    centerMenuSharePYQText.text = textPYQ
                    centerMenuShareQQText.text = textQQ
                    centerMenuShareQrCodeText.text = textQrCode
                }else{
                    centerMenuShareLayout.visibility = View.GONE
                }
                /*******banner*******/
                val banner:List<MineInfoResponse.DatasBean.MenuBean.BannerBean>? = menu.banner
                // Each banner item adds to four parallel lists at the same index, so position p in
                // the click delegate maps to links[p] and opTypes[p]. An empty banner list leaves
                // the banner untouched.
                if (banner != null && banner.size > 0){
                    val images = ArrayList<String>()
                    val links = ArrayList<String>()
                    val opTypes = ArrayList<String>()
                    val titles = ArrayList<String>()
                    for (bean in banner){
                        images.add("${bean.picUrl}")
                        links.add("${bean.linkUrl}")
                        opTypes.add("${bean.opttype}")
                        // titles gets one empty string per image, so it stays the same length as
                        // images when both are passed to setData.
                        titles.add("")
                    }
                    centerMenuBanner.setTransitionEffect(TransitionEffect.Default)
                    // Autoplay is on only when there is more than one image; a single image stays
                    // still.
                    if (images.size > 1){
                        centerMenuBanner.setAutoPlayAble(true)
                    }else{
                        centerMenuBanner.setAutoPlayAble(false)
                    }
                    // The adapter gets each model back as the String added to images and loads it
                    // with Glide. The item view must be an ImageView for the cast to pass.
                    centerMenuBanner.setAdapter { _, itemView, model, _ ->
                        loadImage(model as String, itemView as ImageView)
                    }
                    centerMenuBanner.setData(images, titles)
                    // Clicks check the position against both lists before indexing. The opttype
                    // values st, home, video, task and me call openMainWithButton with 4, 0, 1, 2
                    // and 3 respectively. Any other opttype opens linkUrl in the web view when it
                    // is not empty. For example, an item with opttype video calls
                    // openMainWithButton(activity, "1", true).
                    centerMenuBanner.setDelegate { _, _, _, position ->
                        if (links.size > position && opTypes.size > position){
                            val linkUrl = "" + links[position]
                            val opType = "" + opTypes[position]
                            when (opType) {
                                "st" -> {
                                    ActivityNavigator.instance.openMainWithButton(activity,"4",true)
                                }
                                "home" -> {
                                    ActivityNavigator.instance.openMainWithButton(activity,"0",true)
                                }
                                "video" -> {
                                    ActivityNavigator.instance.openMainWithButton(activity,"1",true)
                                }
                                "task" -> {
                                    ActivityNavigator.instance.openMainWithButton(activity,"2",true)
                                }
                                "me" -> {
                                    ActivityNavigator.instance.openMainWithButton(activity,"3",true)
                                }
                                else -> {
                                    if (linkUrl != ""){
                                        ActivityNavigator.instance.openDoWebView(activity,linkUrl)
                                    }
                                }
                            }
                        }
                    }
                }
                // The bottom grid needs a context. The adapter is created and given this fragment
                // as long-click listener only once, and every pass then calls
                // notifyDataSetChanged.
                val bottom:List<MineInfoResponse.DatasBean.MenuBean.BottomBean>? = menu.bottom
                if (context != null && bottom != null){
                    if (bottomMenuAdapter == null){
                        bottomMenuAdapter = MineBottomMenuAdapter(context,bottom)
                        bottomMenuAdapter!!.setListener(this)
                        bottomMenuListView.adapter = bottomMenuAdapter
                    }
                    bottomMenuAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /*******bottom 长按事件处理*******/
    override fun onItemLongClick(view: View?, position: Int) {
        // Reads the item at position from the bottom list in datasBean. opentype store calls
        // openCollect. qq first asks for confirmation and then passes linkUrl to
        // DeviceUtils.openQqScanner. Every other value opens linkUrl in the web view. Any
        // exception, including a position outside the list, is caught and dropped without a log.
        try {
            if (datasBean != null && datasBean!!.menu !=null && datasBean!!.menu!!.bottom != null){
                val itemBean = datasBean!!.menu!!.bottom!![position]
                /*******链接*******/
                val linkUrl = "${itemBean.linkUrl}"
                if (itemBean.opentype == "store"){
                    ActivityNavigator.instance.openCollect(activity)
                }else if (itemBean.opentype == "qq"){
                    if (context != null){
                        // setCancelable(false) means the dialog closes only through its two
                        // buttons. The negative button only dismisses, and the positive one
                        // dismisses before opening.
                        val dialog = AlertDialog.Builder(context)
                                .setTitle("提示")
                                .setMessage("是否打开QQ?")
                                .setNegativeButton("取消",DialogInterface.OnClickListener { dialogInterface, _ ->
                                    dialogInterface.dismiss()
                                })
                                .setPositiveButton("确定",object : DialogInterface.OnClickListener{
                                    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                                        dialogInterface?.dismiss()
                                        DeviceUtils.openQqScanner(activity,linkUrl)
                                    }
                                }).setCancelable(false).create()
                        dialog.show()
                    }
                }else{
                    ActivityNavigator.instance.openDoWebView(activity,linkUrl)
                }
            }
        }catch (e : Exception){

        }
    }

    /**
     * Every branch reads its URL from datasBean, so taps before the first successful reply do
     * nothing. URLs are built with string templates, which turn a null field into the text null;
     * only an empty string counts as no link. The settings icon and the avatar both open
     * info.userLinkUrl.
     */
    override fun onClick(view: View?) {
        when (view?.id){
            R.id.mine_top_msg ->{
                val userMsg = datasBean?.userInfo?.msg
                /*******链接不为空则跳转*******/
                if (userMsg != null){
                    val userMsgUrl = "${userMsg.linkUrl}"
                    if (userMsgUrl != ""){ ActivityNavigator.instance.openDoWebView(activity,userMsgUrl) }
                }
            }
            R.id.mine_top_setting -> {
                /*******链接不为空则跳转*******/
                val userInfo = datasBean?.userInfo?.info
                if (userInfo != null){
                    val userLinkUrl = "${userInfo.userLinkUrl}"
                    if (userLinkUrl != "") ActivityNavigator.instance.openDoWebView(activity,userLinkUrl)
                }
            }
            R.id.mine_top_user_info_header_img -> {
                val userInfo = datasBean?.userInfo?.info
                if (userInfo != null){
                    val userLinkUrl = "${userInfo.userLinkUrl}"
                    if (userLinkUrl != "") ActivityNavigator.instance.openDoWebView(activity,userLinkUrl)
                }
            }
            /*******复制*******/
            R.id.mine_top_user_info_inv_code_copy -> {
                // Copies the raw usercode, not the labelled text shown in topUserInfoInvCodeText.
                // Nothing is copied without a context.
                val userInfo = datasBean?.userInfo?.info
                if (userInfo != null){
                    /*******邀请码*******/
                    val invCode = userInfo.usercode
                    if (context != null){
                        ClipboardUrlUtils.copyToClipboard(invCode,context)
                    }
                }
            }
            /*******分数链接*******/
            R.id.mine_top_user_info_jifen_layout -> {
                val score = datasBean?.userInfo?.score
                if (score != null){
                    val userLinkUrl = "${score.linkUrl}"
                    if (userLinkUrl != "") ActivityNavigator.instance.openDoWebView(activity,userLinkUrl)
                }
            }
            /*******账户*******/
            R.id.mine_top_user_info_account_layout -> {
                val account = datasBean?.userInfo?.account
                if (account != null){
                    val userAccountUrl = "${account.accountUrl}"
                    if (userAccountUrl != "") ActivityNavigator.instance.openDoWebView(activity,userAccountUrl)
                }
            }
            /*******收益*******/
            R.id.mine_top_user_info_income_layout -> {
                val account = datasBean?.userInfo?.account
                if (account != null){
                    val userInComeUrl = "${account.incomeUrl}"
                    if (userInComeUrl != "") ActivityNavigator.instance.openDoWebView(activity,userInComeUrl)
                }
            }
            /*******今日收益*******/
            R.id.mine_top_user_info_today_layout -> {
                val account = datasBean?.userInfo?.account
                if (account != null){
                    val todayAccountUrl = "${account.todayAccountUrl}"
                    if (todayAccountUrl != "") ActivityNavigator.instance.openDoWebView(activity,todayAccountUrl)
                }
            }
            /*******centerMenuTX提现*******/
            R.id.mine_center_menu_tx_layout -> {
                // Requires at least three center entries, the same check as bindMineInfo, before
                // reading index 0. The QB and KF branches read indices 1 and 2 under the same
                // check.
                val center:List<MineInfoResponse.DatasBean.MenuBean.CenterBean>? = datasBean?.menu?.center
                if (center != null && center.size > 2){
                    val centerUrl = "${center[0].linkUrl}"
                    if (centerUrl != "") ActivityNavigator.instance.openDoWebView(activity,centerUrl)
                }
            }
            /*******centerMenuQB 钱包*******/
            R.id.mine_center_menu_qb_layout -> {
                val center:List<MineInfoResponse.DatasBean.MenuBean.CenterBean>? = datasBean?.menu?.center
                if (center != null && center.size > 2){
                    val centerUrl = "${center[1].linkUrl}"
                    if (centerUrl != "") ActivityNavigator.instance.openDoWebView(activity,centerUrl)
                }
            }
            /*******centerMenuKF 客服*******/
            R.id.mine_center_menu_kf_layout -> {
                val center:List<MineInfoResponse.DatasBean.MenuBean.CenterBean>? = datasBean?.menu?.center
                if (center != null && center.size > 2){
                    val centerUrl = "${center[2].linkUrl}"
                    if (centerUrl != "") ActivityNavigator.instance.openDoWebView(activity,centerUrl)
                }
            }
            /*******centerMenuInv 邀请*******/
            R.id.mine_center_menu_inv_layout -> {
                val center:MineInfoResponse.DatasBean.MenuBean.InvtBean? = datasBean?.menu?.invt
                if (center != null){
                    val centerInvtUrl = "${center.linkUrl}"
                    if (centerInvtUrl != "") ActivityNavigator.instance.openDoWebView(activity,centerInvtUrl)
                }
            }
            /*******wx 微信*******/
            R.id.mine_center_menu_share_wx_layout -> {
                val share:List<MineInfoResponse.DatasBean.MenuBean.ShareBean>? = datasBean?.menu?.share
                // Each share branch checks only that its own index exists. An empty linkUrl sends
                // that item's shareType to requestShareInfo to fetch share data, and a non-empty
                // one is opened in the web view instead.
                if (share != null && share.size > 0){
                    val shareUrl = "${share[0].linkUrl}"
                    if (shareUrl == "") {
                        requestShareInfo(share[0].shareType)
                    }else{
                        ActivityNavigator.instance.openDoWebView(activity, shareUrl)
                    }
                }
            }
            /*******pyq 朋友圈*******/
            R.id.mine_center_menu_share_pyq_layout -> {
                val share:List<MineInfoResponse.DatasBean.MenuBean.ShareBean>? = datasBean?.menu?.share
                if (share != null && share.size > 1){
                    val shareUrl = "${share[1].linkUrl}"
                    if (shareUrl == "") {
                        requestShareInfo(share[1].shareType)
                    }else{
                        ActivityNavigator.instance.openDoWebView(activity, shareUrl)
                    }
                }
            }
            /*******qq 好友*******/
            R.id.mine_center_menu_share_qq_layout -> {
                val share:List<MineInfoResponse.DatasBean.MenuBean.ShareBean>? = datasBean?.menu?.share
                if (share != null && share.size > 2){
                    val shareUrl = "${share[2].linkUrl}"
                    if (shareUrl == "") {
                        requestShareInfo(share[2].shareType)
                    }else{
                        ActivityNavigator.instance.openDoWebView(activity, shareUrl)
                    }
                }
            }
            /*******qr 二维码*******/
            R.id.mine_center_menu_share_qr_layout -> {
                val share:List<MineInfoResponse.DatasBean.MenuBean.ShareBean>? = datasBean?.menu?.share
                if (share != null && share.size > 3){
                    val shareUrl = "${share[3].linkUrl}"
                    if (shareUrl == "") {
                        requestShareInfo(share[3].shareType)
                    }else{
                        ActivityNavigator.instance.openDoWebView(activity, shareUrl)
                    }
                }
            }
            /*******push 推送通知*******/
            R.id.mine_push_open_btn -> {
                // Opens the system notification settings. When the user comes back, onResume
                // re-evaluates whether the prompt row is shown.
                DeviceUtils.openNotificationSettings(activity)
            }
        }
    }

    /**
     * Sends the openId and shareType the same way requestUserInfo sends its request, but with
     * AppConfig.mineStOptType and getMineSTInfoData. A successful reply with a non-empty url goes
     * to shareByType, and an empty url shows one of two toasts. A ret other than ok shows
     * return_msg. Network failures produce no message at all.
     */
    private fun requestShareInfo(shareType: String) {
        val bean = BaseRequest<MineSTRequest>(MineSTRequest(mOpenId,shareType))
        val jdata = Gson().toJson(bean)
        ApiHttpClient.getInstance().apiService.getMineSTInfoData(AppConfig.mineStOptType, jdata).compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<MineSTResponse>(){
            override fun onReqSuccess(result: MineSTResponse) {
                if ("ok" == result.ret){
                    if (result.datas != null) {
                        val mDatas = result.datas!!
                        val shareUrl = "" + result.datas!!.url.toString()
                        if (shareUrl == ""){
                            // The three link types, weixin, qq and weixintmline, get the generic
                            // retry message. Any other type, such as qrcode, gets a message asking
                            // the user to share again later while the code image is produced.
                            val toastMsg: String = if (shareType == "weixin" || shareType == "qq" || shareType == "weixintmline"){
                                "获取分享参数失败，请重新分享"
                            }else{
                                "正在生成收徒二维码，请稍后重新分享"
                            }
                            DeviceUtils.showToast(toastMsg)
                        }else{
                            shareByType(shareType,mDatas)
                        }
                    }
                }else{
                    DeviceUtils.showToast(result.return_msg.toString())
                }
            }

            override fun onReqFailed(errMsg: String?) {

            }

            override fun onReqComplete() {

            }
        })
    }

    /**
     * Dispatches on shareType: weixin calls shareLinkToSession, weixintmline calls
     * shareLinkToTimeline, qq calls shareToQQ, and qrcode offers a dialog that shares url as an
     * image. Each of these branches checks ClipboardUrlUtils.hasWechatShareApp, the qq branch
     * included. When it is false, the link types fall back to JsShareBridge text sharing and
     * qrcode to onNewShareImageJustToWX. An unknown shareType does nothing.
     */
    private fun shareByType(shareType: String, mDatas: MineSTResponse.DatasBean) {
        try {
            when (shareType) {
                "weixin" -> {
                    if (ClipboardUrlUtils.hasWechatShareApp()) {
                        // The package and app id are written into WechatSp before each ShareHelper
                        // call in the link branches. The qrcode branch writes them before its app
                        // check, whatever hasWechatShareApp returns.
                        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_pkg_key", ClipboardUrlUtils.getWechatSharePkg())
                        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_appid_key", ClipboardUrlUtils.getWechatShareAppId())
                        // shareLinkToSession and shareLinkToTimeline take url, title, text and pic
                        // in that order, while shareToQQ takes title, text, url and pic. The
                        // argument order therefore differs between the helpers.
                        ShareHelper.INSTANCE.shareLinkToSession("" + mDatas.url, "" + mDatas.title, "" + mDatas.text, "" + mDatas.pic)
                    }else{
                        // The fallback text is title, then 。查看详情>>>, a newline and url. For title
                        // A and url u the shared text is A。查看详情>>> followed by a line holding u.
                        JsShareBridge(context,activity,true).onNewShareSysemText(mDatas.title + "。查看详情>>>\n" + mDatas.url)
                    }
                }
                "weixintmline" -> {
                    if (ClipboardUrlUtils.hasWechatShareApp()) {
                        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_pkg_key", ClipboardUrlUtils.getWechatSharePkg())
                        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_appid_key", ClipboardUrlUtils.getWechatShareAppId())
                        ShareHelper.INSTANCE.shareLinkToTimeline("" + mDatas.url, "" + mDatas.title, "" + mDatas.text, "" + mDatas.pic)
                    }else{
                        JsShareBridge(context,activity,true).onNewShareSysemText(mDatas.title + "。查看详情>>>\n" + mDatas.url)
                    }
                }
                "qq" -> {
                    if (ClipboardUrlUtils.hasWechatShareApp()) {
                        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_pkg_key", ClipboardUrlUtils.getWechatSharePkg())
                        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_appid_key", ClipboardUrlUtils.getWechatShareAppId())
                        // The listener only logs completion, cancel and error; none of these
                        // outcomes is shown to the user.
                        ShareHelper.INSTANCE.shareToQQ(activity, "" + mDatas.title, "" + mDatas.text, "" + mDatas.url, "" + mDatas.pic, object : IUiListener{
                            override fun onComplete(response: Any?) {
                                mPrint(this@MineFragment,TAG,"分享QQ成功")
                            }

                            override fun onCancel() {
                                mPrint(this@MineFragment,TAG,"分享QQ取消")
                            }

                            override fun onError(error: UiError?) {
                                mPrint(this@MineFragment,TAG,"分享QQ失败:"+ error?.errorMessage)
                            }

                        })
                    }else{
                        JsShareBridge(context,activity,true).onNewShareSysemText(mDatas.title + "。查看详情>>>\n" + mDatas.url)
                    }
                }
                "qrcode" -> {
                    WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_pkg_key", ClipboardUrlUtils.getWechatSharePkg())
                    WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_appid_key", ClipboardUrlUtils.getWechatShareAppId())
                    // The three dialog entries carry the tags wx, pyq and qq, which are the values
                    // matched in onResult below, so renaming a tag here needs the same change
                    // there.
                    val shareDialogMenuList = java.util.ArrayList<BottomShareEntity>()
                    val shareWX = BottomShareEntity("wx", R.drawable.share_wx, "微信")
                    val sharePYQ = BottomShareEntity("pyq", R.drawable.share_pyq, "朋友圈")
                    val shareQQ = BottomShareEntity("qq", R.drawable.share_qq, "QQ")
                    shareDialogMenuList.add(shareWX)
                    shareDialogMenuList.add(sharePYQ)
                    shareDialogMenuList.add(shareQQ)
                    mPrint(this,TAG,"mDatas.pic = ${mDatas.url}")
                    if (ClipboardUrlUtils.hasWechatShareApp()) {
                        // ShareDialogHelper reports the chosen entry by its tag. In all three
                        // cases mDatas.url is shared as an image URL, not as a page link.
                        val dialog = ShareDialogHelper(context, shareDialogMenuList, object : DialogResultListener{
                            override fun onResult(dialog: Dialog, tag: String) {
                                // A tag outside wx, pyq and qq does nothing. The QQ listener below
                                // ignores every outcome.
                                when (tag) {
                                    "wx" -> {
                                        ShareHelper.INSTANCE.shareImageUrlToSession("" + mDatas.url)
                                    }
                                    "pyq" -> {
                                        ShareHelper.INSTANCE.shareImageUrlToTimeline("" + mDatas.url)
                                    }
                                    "qq" -> {
                                        ShareHelper.INSTANCE.shareImageToQQ(activity, ""+mDatas.url, object : IUiListener{
                                            override fun onComplete(response: Any?) {
                                            }

                                            override fun onCancel() {
                                            }

                                            override fun onError(error: UiError?) {
                                            }
                                        })
                                    }
                                }
                            }

                        })
                        dialog.showDialog()
                    }else{
                        // When the app check fails, the url goes to JsShareBridge as an image
                        // share and no dialog is shown.
                        JsShareBridge(context,activity,true).onNewShareImageJustToWX("${mDatas.url}")
                    }
                }
            }
        }catch (e : Exception){
            // Catches failures from any branch, including those thrown inside ShareHelper or
            // JsShareBridge. It does not catch failures inside the dialog callback, which runs
            // after this method has returned. The toast carries the exception message.
            e.printStackTrace()
            DeviceUtils.showToast("分享失败:${e.message}")
        }
    }

    /**
     * Loads through Glide with the application context, so requests follow the application's
     * lifecycle rather than this fragment's. asBitmap decodes every image, animated ones included,
     * as a still bitmap. The URL string is passed on as is.
     */
    private fun loadImage(imgUrl: String,view: ImageView) {
        Glide.with(MyApplication.mappContext).asBitmap().load(imgUrl).into(view)
    }

    //再次点击"我的"时刷新
    @Subscribe
    fun onRefreshEvent(refreshEvent: RefreshEvent) {
        // Only a RefreshEvent tagged mine triggers a reload; other tags are ignored. No thread
        // mode is given, so EventBus calls this on the posting thread. Unlike initData, the reload
        // skips the network check.
        if (refreshEvent.tag == "mine") {
            requestUserInfo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate. Leaving the fragment registered would keep the
        // default EventBus holding a reference to it and delivering events after destruction.
        EventBus.getDefault().unregister(this)
    }

    override fun onDetach() {
        super.onDetach()
    }
}
