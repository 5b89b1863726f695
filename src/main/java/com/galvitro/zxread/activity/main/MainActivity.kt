/*
 * Hosts the app's main screen of four side tabs and a centre tab, and runs the startup network
 * calls that configure it. Taps, new intents and menu data all go through switchFragment and
 * updateTabStyles, which share currentTab as the selected index from 0 to 4. onInitData starts the
 * share-info chain, whose completion starts the share package request. It also starts the
 * bottom-menu request, whose result fills bottomMenuData, sets up the centre tab, stores URLs and
 * versions, and picks at most one of the update, new-user, sign or popup paths. EventBus events
 * raise flags or dialogs here, and the back key goes through a server-driven exit dialog with a
 * double-press fallback.
 */
package com.galvitro.zxread.activity.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.webkit.CookieManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.galvitro.zxread.R
import com.galvitro.zxread.activity.fragment.HomeFragment
import com.galvitro.zxread.activity.fragment.MineFragment
import com.galvitro.zxread.activity.fragment.QuestFragment
import com.galvitro.zxread.activity.fragment.ShouTuFragment
import com.galvitro.zxread.activity.fragment.VideoFragment
import com.galvitro.zxread.bean.EventNewUserTxEntity
import com.galvitro.zxread.bean.EventShowRewardDialog
import com.galvitro.zxread.bean.EventUserSignShareEntity
import com.galvitro.zxread.bean.LoginCloseEvent
import com.galvitro.zxread.bean.LtFloatHolder
import com.galvitro.zxread.bean.RbFloatHolder
import com.galvitro.zxread.bean.RefreshEvent
import com.galvitro.zxread.bean.RtFloatHolder
import com.galvitro.zxread.bean.ScrollHotQueryEvent
import com.galvitro.zxread.bean.LogoutEvent
import com.galvitro.zxread.bean.UserSignSuccessEvent
import com.galvitro.zxread.base.BaseActivity
import com.galvitro.zxread.base.BaseFragment
import com.galvitro.zxread.base.BaseRequest
import com.galvitro.zxread.base.MyApplication
import com.galvitro.zxread.net.client.ApiHttpClient
import com.galvitro.zxread.net.client.ApiResponse
import com.galvitro.zxread.net.client.NetworkScheduler
import com.galvitro.zxread.net.request.BottomMenuRequest
import com.galvitro.zxread.net.request.MineInfoRequest
import com.galvitro.zxread.net.request.ShareInfoRequest
import com.galvitro.zxread.net.request.SharePkgWxIdRequest
import com.galvitro.zxread.net.response.BottomMenuDataResponse
import com.galvitro.zxread.net.response.ExitDialogResponse
import com.galvitro.zxread.net.response.ShareInfoResponse
import com.galvitro.zxread.net.response.SharePkgWxIdResponse
import com.galvitro.zxread.net.response.UserSignSucResponse
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.AppMarketHelper
import com.galvitro.zxread.utils.ActivityNavigator
import com.galvitro.zxread.utils.CipherUtils
import com.galvitro.zxread.utils.DatabaseUtils
import com.galvitro.zxread.utils.DeviceUtils
import com.galvitro.zxread.utils.SharedPrefsUtil
import com.galvitro.zxread.utils.UploadInfoHelper
import com.galvitro.zxread.widget.ExitDialog
import com.galvitro.zxread.widget.NewUserTaskDialog
import com.galvitro.zxread.widget.UpdateAppDialog
import com.galvitro.zxread.widget.UserSignDialog
import com.galvitro.zxread.widget.UserSignShareDialog
import com.tencent.mm.opensdk.utils.WechatSp
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseActivity(), View.OnClickListener {
    private val TAG = "MainActivity"
    // 延迟初始化
    private val openId: String by lazy {
        // Read from shared preferences on first access only and then cached for the activity's
        // lifetime, so an open id saved later is not seen by this instance; an absent key yields
        // the empty default.
        SharedPrefsUtil.getString(MyApplication.mappContext, AppConfig.instance.getOpenIdKey(), "")
    }

    /**
     * Index of the selected tab: 0 HomeFragment, 1 VideoFragment, 2 QuestFragment, 3 MineFragment,
     * 4 ShouTuFragment. onClick compares against it to decide between switching and refreshing.
     */
    private var currentTab = 0
    /**
     * Fragment currently shown. switchFragment hides it before showing the next one, so every
     * visited fragment stays added and keeps its state.
     */
    private var currentFragment: BaseFragment? = null
    /**
     * Time in milliseconds of the last back press that only produced the exit toast; exitApp
     * measures the next press against it.
     */
    private var lastBackPressTime = 0L
    /**
     * True while the exit-dialog request is in flight, so repeated back presses do not start
     * parallel requests.
     */
    private var exitDialogRequesting = false
    /**
     * Set by onUserSignSuc and consumed once by onResume, which clears it before calling
     * requestSignJifei.
     */
    private var signSucceeded = false

    /**
     * Null until a successful bottom-menu response arrives; the centre tab ignores taps while it
     * is null.
     */
    private var bottomMenuData: BottomMenuDataResponse.DatasBean? = null

    /**
     * The comma-joined list of installed app markets and the "manufacturer,model" string are both
     * built in onInitView and sent with the bottom-menu request.
     */
    private var appMarkets: String = ""
    private var mobileinfo: String = ""

    override fun onInflaterLayout(): Int = R.layout.activity_main

    override fun isSupportSwipeBack(): Boolean = false

    /**
     * Lets other screens select a tab by relaunching this activity with a btnId extra of "0" to
     * "4", using the same index-to-fragment mapping as onClick. A missing or other value leaves
     * the current tab unchanged. Unlike onClick, it does not check whether the tab is already
     * selected, so choosing the current tab reshows its fragment and replays the icon animation.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val btnId = intent?.getStringExtra("btnId")
        btnId?.let {
            when (it) {
                "0" -> {
                    currentTab = 0
                    switchFragment(HomeFragment::class.java.name)
                    updateTabStyles(currentTab)
                }
                "1" -> {
                    currentTab = 1
                    switchFragment(VideoFragment::class.java.name)
                    updateTabStyles(currentTab)
                }
                "2" -> {
                    currentTab = 2
                    switchFragment(QuestFragment::class.java.name)
                    updateTabStyles(currentTab)
                }
                "3" -> {
                    currentTab = 3
                    switchFragment(MineFragment::class.java.name)
                    updateTabStyles(currentTab)
                }
                "4" -> {
                    currentTab = 4
                    switchFragment(ShouTuFragment::class.java.name)
                    updateTabStyles(currentTab)
                }
            }
        }
    }

    /**
     * Selects the home tab before any menu data exists, so the first screen does not wait on the
     * network.
     */
    override fun onInitView() {
        initStatsBarWithFit(android.R.color.transparent, false)
        currentTab = 0
        switchFragment(HomeFragment::class.java.name)

        // Formatted as manufacturer and model separated by a comma, the same format
        // requestShareInfo builds for its own request.
        mobileinfo = "${DeviceUtils.getDeviceManufacturer()}," + DeviceUtils.getDeviceModel()
        val appMarketArray = AppMarketHelper.getInstalledAppMarkets(MyApplication.mappContext)
        val stringBuilder = StringBuilder()
        // Joins the market names with commas and no trailing separator, e.g. ["a", "b", "c"] gives
        // "a,b,c"; an empty list gives an empty string.
        appMarketArray.forEachIndexed { index, it ->
            Log.i("AppStoreCommentDialog", "手机里安装的应用市场::${it}")
            if (index == appMarketArray.size - 1) {
                stringBuilder.append(it)
            } else {
                stringBuilder.append(it)
                stringBuilder.append(",")
            }
        }
        appMarkets = stringBuilder.toString()
        Log.i("AppStoreCommentDialog", "appMarketStr = $appMarkets")

        // All five tab views route to onClick, which dispatches on the view id.
        findViewById<LinearLayout>(R.id.main_ll_tab1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.main_ll_tab2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.main_ll_tab3).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.main_ll_tab4).setOnClickListener(this)
        findViewById<ImageView>(R.id.main_ll_tab_center).setOnClickListener(this)
        // The isRegistered check keeps a second register call from running on the same instance;
        // any exception is only logged.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            mPrint(this, TAG, "EventBus已经注册了")
        }
    }

    override fun onInitData() {
        // READ_PHONE_STATE is a runtime permission from API 23, so uploadInfo runs at once only
        // when the permission is already granted or the device is older. Otherwise it waits for
        // onRequestPermissionsResult with request code 1024. The share and menu requests start
        // whatever the permission outcome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 1024)
            } else {
                uploadInfo()
            }
        } else {
            uploadInfo()
        }
        requestShareInfo()
        requestBottomMenu()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Uploads only when DeviceUtils.isAllResultsOk accepts the grant array; a denial leaves
        // uploadInfo uncalled here.
        if (requestCode == 1024 && DeviceUtils.isAllResultsOk(grantResults)) {
            uploadInfo()
        }
    }

    private fun uploadInfo() {
        mPrint(this, "UploadInfoHelper", "MainActivity ==> 执行了")
        UploadInfoHelper.instance.startUpload(MyApplication.mappContext)
    }

    override fun onResume() {
        super.onResume()
        // A sign success event only sets the flag, and the server call waits until this activity
        // is back in front. Clearing the flag first means each success triggers at most one call.
        if (signSucceeded) {
            mPrint(this, "哈哈", "用户成功签到==>去计费")
            signSucceeded = false
            requestSignJifei()
        } else {
            mPrint(this, "哈哈", "签到==>不需要去计费")
        }

        // Posted on every resume, including the first, so subscribers receive it each time this
        // screen returns.
        EventBus.getDefault().post(LoginCloseEvent())

        // Push routing runs 2500 ms after each resume. It acts only when isNeedEnterPushWeb is 1
        // and all five push fields are non-null. If any field is null, nothing opens and the flag
        // stays 1, so the check repeats on the next resume.
        Handler().postDelayed({
            if (MyApplication.isNeedEnterPushWeb == 1) {
                if (MyApplication.jgPushType != null && MyApplication.jgPushUrl != null && MyApplication.jgPushSource != null && MyApplication.jgPushSourceId != null && MyApplication.jgPushClazz != null) {
                    val url = MyApplication.jgPushUrl + ""
                    val sourceValue = MyApplication.jgPushSourceId + ""
                    val clazz = MyApplication.jgPushClazz + ""

                    // Routing order: source "bd" wins over type "other", and both win over the
                    // allowcomment query parameter. For example, a url whose query has
                    // allowcomment=0, with any other source and type, opens openDoWebView. A
                    // missing parameter becomes the string "null" and so opens openWebDetail.
                    if (MyApplication.jgPushSource == "bd") {
                        ActivityNavigator.instance.openOtherWebDetail(this, url, sourceValue, clazz)
                    } else if (MyApplication.jgPushType == "other") {
                        ActivityNavigator.instance.openDoWebView(this, url)
                    } else {
                        val uri = Uri.parse(url)
                        val allowComment = uri.getQueryParameter("allowcomment") + ""
                        if (allowComment == "0") {// 不允许评论
                            ActivityNavigator.instance.openDoWebView(this, url)
                        } else {// 允许评论
                            ActivityNavigator.instance.openWebDetail(this, url)
                        }
                    }
                    // 重置推送标记
                    MyApplication.isNeedEnterPushWeb = 0
                    // Resetting the flag and these fields stops the same push from opening again
                    // on the next resume.
                    MyApplication.jgPushType = null
                    MyApplication.jgPushUrl = null
                    MyApplication.jgPushSource = null
                    MyApplication.jgPushClazz = null
                }
            } else {
                mPrint(this, TAG, "不需要去推送文章")
            }
        }, 2500)
    }

    /**
     * Tapping an unselected tab switches to it. Tapping the selected one replays its icon
     * animation and posts a RefreshEvent named for that tab: "article", "video", "quest", "mine"
     * or "shoutu".
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.main_ll_tab1 -> {
                if (currentTab != 0) {
                    currentTab = 0
                    switchFragment(HomeFragment::class.java.name)
                    updateTabStyles(currentTab)
                } else {
                    rotateTabIcon(findViewById<ImageView>(R.id.main_image_tab1))
                    EventBus.getDefault().post(RefreshEvent("article"))
                }
            }
            R.id.main_ll_tab2 -> {
                if (currentTab != 1) {
                    currentTab = 1
                    switchFragment(VideoFragment::class.java.name)
                    updateTabStyles(currentTab)
                } else {
                    rotateTabIcon(findViewById<ImageView>(R.id.main_image_tab2))
                    EventBus.getDefault().post(RefreshEvent("video"))
                }
            }
            R.id.main_ll_tab3 -> {
                if (currentTab != 2) {
                    currentTab = 2
                    switchFragment(QuestFragment::class.java.name)
                    updateTabStyles(currentTab)
                } else {
                    scaleTabIcon(findViewById<ImageView>(R.id.main_image_tab3))
                    EventBus.getDefault().post(RefreshEvent("quest"))
                }
            }
            R.id.main_ll_tab4 -> {
                if (currentTab != 3) {
                    currentTab = 3
                    switchFragment(MineFragment::class.java.name)
                    updateTabStyles(currentTab)
                } else {
                    scaleTabIcon(findViewById<ImageView>(R.id.main_image_tab4))
                    EventBus.getDefault().post(RefreshEvent("mine"))
                }
            }
            R.id.main_ll_tab_center -> {
                // The centre tab does nothing until handleBottomMenu has stored menu data, so its
                // fragment cannot open before the server configures it.
                bottomMenuData?.let {
                    if (currentTab != 4) {
                        currentTab = 4
                        switchFragment(ShouTuFragment::class.java.name)
                        updateTabStyles(currentTab)
                    } else {
                        EventBus.getDefault().post(RefreshEvent("shoutu"))
                        scaleTabIcon(findViewById<ImageView>(R.id.main_ll_tab_center))
                    }
                }
            }
        }
    }

    /**
     * Uses the fragment class name both as the transaction tag and as the class to instantiate, so
     * a later call with the same name finds the existing instance instead of creating a second
     * one. Fragments are hidden and shown rather than replaced, which keeps each one's state.
     * commitAllowingStateLoss lets the switch commit even after the activity state is saved.
     */
    private fun switchFragment(tag: String) {
        try {
            val transaction = supportFragmentManager.beginTransaction()
            currentFragment?.let { transaction.hide(it) }
            // A failed lookup, or a fragment that is not a BaseFragment, yields null and takes the
            // creation branch below.
            currentFragment = supportFragmentManager.findFragmentByTag(tag) as? BaseFragment
            currentFragment?.let {
                transaction.show(it)
                updateTabStyles(currentTab)
            } ?: run {
                // Reflection needs a public no-argument constructor. A null result only shows a
                // toast, and the transaction then commits with just the hide.
                currentFragment = Class.forName(tag).newInstance() as? BaseFragment
                currentFragment?.let {
                    transaction.add(R.id.main_fl_container, it, tag)
                } ?: run {
                    DeviceUtils.showToast("获取页面失败...请重新打开app")
                }
            }
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @desp 设置不同选中状态的ui
     */
    private fun updateTabStyles(type: Int) {
        // Each branch rewrites all four labels, colours and icons, so the result does not depend
        // on the previous tab. The selected side tab gets #333333 text and its press icon; the
        // others get #999999 and normal icons. Tabs 0 and 1 relabel themselves 刷新 while selected,
        // matching onClick, where a second tap refreshes. Case 4 greys all four side tabs and
        // animates the centre image, and an index outside 0 to 4 changes nothing.
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.main_text_tab1)?.text = "刷新"
                findViewById<TextView>(R.id.main_text_tab2)?.text = "视频"
                findViewById<TextView>(R.id.main_text_tab3)?.text = "活动会场"
                findViewById<TextView>(R.id.main_text_tab4)?.text = "我的"

                findViewById<TextView>(R.id.main_text_tab1)?.setTextColor(Color.parseColor("#333333"))
                findViewById<TextView>(R.id.main_text_tab2)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab3)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab4)?.setTextColor(Color.parseColor("#999999"))

                findViewById<ImageView>(R.id.main_image_tab1)?.setImageResource(R.drawable.ico_main_home_press)
                findViewById<ImageView>(R.id.main_image_tab2)?.setImageResource(R.drawable.ico_main_video_normal)
                findViewById<ImageView>(R.id.main_image_tab3)?.setImageResource(R.drawable.ico_main_hd_normal)
                findViewById<ImageView>(R.id.main_image_tab4)?.setImageResource(R.drawable.ico_main_mine_normal)

                rotateTabIcon(findViewById<ImageView>(R.id.main_image_tab1))
            }
            1 -> {
                findViewById<TextView>(R.id.main_text_tab1)?.text = "首页"
                findViewById<TextView>(R.id.main_text_tab2)?.text = "刷新"
                findViewById<TextView>(R.id.main_text_tab3)?.text = "活动会场"
                findViewById<TextView>(R.id.main_text_tab4)?.text = "我的"

                findViewById<TextView>(R.id.main_text_tab1)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab2)?.setTextColor(Color.parseColor("#333333"))
                findViewById<TextView>(R.id.main_text_tab3)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab4)?.setTextColor(Color.parseColor("#999999"))

                findViewById<ImageView>(R.id.main_image_tab1)?.setImageResource(R.drawable.ico_main_home_normal)
                findViewById<ImageView>(R.id.main_image_tab2)?.setImageResource(R.drawable.ico_main_video_press)
                findViewById<ImageView>(R.id.main_image_tab3)?.setImageResource(R.drawable.ico_main_hd_normal)
                findViewById<ImageView>(R.id.main_image_tab4)?.setImageResource(R.drawable.ico_main_mine_normal)

                rotateTabIcon(findViewById<ImageView>(R.id.main_image_tab2))
            }
            2 -> {
                findViewById<TextView>(R.id.main_text_tab1)?.text = "首页"
                findViewById<TextView>(R.id.main_text_tab2)?.text = "视频"
                findViewById<TextView>(R.id.main_text_tab3)?.text = "活动会场"
                findViewById<TextView>(R.id.main_text_tab4)?.text = "我的"

                findViewById<TextView>(R.id.main_text_tab1)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab2)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab3)?.setTextColor(Color.parseColor("#333333"))
                findViewById<TextView>(R.id.main_text_tab4)?.setTextColor(Color.parseColor("#999999"))

                findViewById<ImageView>(R.id.main_image_tab1)?.setImageResource(R.drawable.ico_main_home_normal)
                findViewById<ImageView>(R.id.main_image_tab2)?.setImageResource(R.drawable.ico_main_video_normal)
                findViewById<ImageView>(R.id.main_image_tab3)?.setImageResource(R.drawable.ico_main_hd_press)
                findViewById<ImageView>(R.id.main_image_tab4)?.setImageResource(R.drawable.ico_main_mine_normal)

                scaleTabIcon(findViewById<ImageView>(R.id.main_image_tab3))
            }
            3 -> {
                findViewById<TextView>(R.id.main_text_tab1)?.text = "首页"
                findViewById<TextView>(R.id.main_text_tab2)?.text = "视频"
                findViewById<TextView>(R.id.main_text_tab3)?.text = "活动会场"
                findViewById<TextView>(R.id.main_text_tab4)?.text = "我的"

                findViewById<TextView>(R.id.main_text_tab1)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab2)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab3)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab4)?.setTextColor(Color.parseColor("#333333"))

                findViewById<ImageView>(R.id.main_image_tab1)?.setImageResource(R.drawable.ico_main_home_normal)
                findViewById<ImageView>(R.id.main_image_tab2)?.setImageResource(R.drawable.ico_main_video_normal)
                findViewById<ImageView>(R.id.main_image_tab3)?.setImageResource(R.drawable.ico_main_hd_normal)
                findViewById<ImageView>(R.id.main_image_tab4)?.setImageResource(R.drawable.ico_main_mine_press)

                scaleTabIcon(findViewById<ImageView>(R.id.main_image_tab4))
            }
            4 -> {
                findViewById<TextView>(R.id.main_text_tab1)?.text = "首页"
                findViewById<TextView>(R.id.main_text_tab2)?.text = "视频"
                findViewById<TextView>(R.id.main_text_tab3)?.text = "活动会场"
                findViewById<TextView>(R.id.main_text_tab4)?.text = "我的"

                findViewById<TextView>(R.id.main_text_tab1)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab2)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab3)?.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.main_text_tab4)?.setTextColor(Color.parseColor("#999999"))

                findViewById<ImageView>(R.id.main_image_tab1)?.setImageResource(R.drawable.ico_main_home_normal)
                findViewById<ImageView>(R.id.main_image_tab2)?.setImageResource(R.drawable.ico_main_video_normal)
                findViewById<ImageView>(R.id.main_image_tab3)?.setImageResource(R.drawable.ico_main_hd_normal)
                findViewById<ImageView>(R.id.main_image_tab4)?.setImageResource(R.drawable.ico_main_mine_normal)

                scaleTabIcon(findViewById<ImageView>(R.id.main_ll_tab_center))
            }
        }
    }

    /**
     * @desp Tab图标缩放动画
     */
    private fun scaleTabIcon(view: View?) {
        // Pulses the view to 110 percent and back on both axes together over 200 ms; a null view,
        // which findViewById may return, is ignored.
        view?.let {
            val animatorSet = AnimatorSet()
            animatorSet.duration = 200
            animatorSet.interpolator = AccelerateInterpolator()
            val animatorX = ObjectAnimator.ofFloat(it, "scaleX", 1f, 1.1f, 1f)
            val animatorY = ObjectAnimator.ofFloat(it, "scaleY", 1f, 1.1f, 1f)
            animatorSet.play(animatorX).with(animatorY)
            animatorSet.start()
        }
    }

    /**
     * @desp Tab图标旋转动画
     */
    private fun rotateTabIcon(view: View?) {
        // The same 200 ms pulse as scaleTabIcon plus a full 0 to 360 degree turn. All three
        // animators run together, so the view ends upright at its normal size.
        view?.let {
            val animatorSet = AnimatorSet()
            animatorSet.duration = 200
            animatorSet.interpolator = AccelerateInterpolator()
            val animatorX = ObjectAnimator.ofFloat(it, "scaleX", 1f, 1.1f, 1f)
            val animatorY = ObjectAnimator.ofFloat(it, "scaleY", 1f, 1.1f, 1f)
            val animatorZ = ObjectAnimator.ofFloat(it, "rotation", 0f, 360f)
            animatorSet.play(animatorX).with(animatorY).with(animatorZ)
            animatorSet.start()
        }
    }

    /**
     * @desp 获取分享需要的信息
     */
    private fun requestShareInfo() {
        // 分享信息中 机型
        val mobileType = "${DeviceUtils.getDeviceManufacturer()}," + DeviceUtils.getDeviceModel()
        // Only the open id and device model go into the request, serialised to a JSON string with
        // Gson before the API call.
        val shareInfoRequest = ShareInfoRequest(openId, mobileType)
        val json = Gson().toJson(shareInfoRequest)
        val call = ApiHttpClient.getInstance().apiService.getShareInfoData(json)
        call.compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<ShareInfoResponse>() {
                    override fun onReqFailed(errMsg: String?) {
                        mPrint(this@MainActivity, TAG, "onRequestShareInfoData::onReqFailed::[errMsg = $errMsg]")
                    }

                    override fun onReqSuccess(result: ShareInfoResponse) {
                        handleShareInfo(result)
                    }

                    // The share package request is started from this completion callback, so it
                    // runs after this request finishes and reads whatever share id a success has
                    // just stored.
                    override fun onReqComplete() {
                        requestSharePkgWxId()
                    }
                })
    }

    /**
     * The server's share id is cached as a string; requestSharePkgWxId reads it back under the
     * same key.
     */
    private fun handleShareInfo(result: ShareInfoResponse) {
        // 存储分享id
        SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.instance.getShareIdKey(), result.umengShareId.toString())

    }

    /**
     * @desp 获取分享包名和wx_id
     */
    private fun requestSharePkgWxId() {
        // Picks the first cached share id entry whose decoded value names an installed package. It
        // sends that entry to the server as stored, not decoded. If no entry matches, packageName
        // stays empty and the request is still sent.
        var packageName = ""
        // 读取缓存的分享id
        var shareId = SharedPrefsUtil.getString(MyApplication.mappContext, AppConfig.instance.getShareIdKey(), "")
        // With no cached share id there is nothing to match, so previously stored package and app
        // id values are cleared instead of kept.
        if (shareId == "") {
            mPrint(this, TAG, "")
            clearSharePkgWxId()
            return
        }

        // dropLastWhile removes only trailing empty entries, so "x,y," gives ["x", "y"]; empty
        // entries in the middle stay.
        var shareIdList = shareId.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (item in shareIdList) {
            val realPkg = CipherUtils.getDecoder("").decode(item)
            if (DeviceUtils.isPackageInstalled(realPkg)) {
                packageName = item
                break
            }
        }

        val request = SharePkgWxIdRequest(packageName)
        val json = Gson().toJson(request)
        val call = ApiHttpClient.getInstance().apiService.getSharePkgWxIdData(json)
        call.compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<SharePkgWxIdResponse>() {
                    // On failure the cached package and app id are cleared, so values from an
                    // earlier response do not remain.
                    override fun onReqFailed(errMsg: String?) {
                        mPrint(this@MainActivity, TAG, "onRequestSharePkgWXIDData::onReqFailed::[errMsg=$errMsg]")
                        clearSharePkgWxId()
                    }

                    override fun onReqSuccess(result: SharePkgWxIdResponse) {
                        handleSharePkgWxId(result)
                    }

                    override fun onReqComplete() {

                    }
                })
    }

    /**
     * Expects shareappid as two comma-separated encoded parts: the package first and the app id
     * second. Containing a comma guarantees that split returns at least two parts, so index 1
     * exists, and any further parts are ignored. Both decoded values are written to
     * SharedPrefsUtil and to WechatSp. A null value, or one without a comma, clears both stores
     * instead.
     */
    private fun handleSharePkgWxId(result: SharePkgWxIdResponse) {
        var shareappid = result.shareappid
        if (shareappid == null) {
            clearSharePkgWxId()
            return
        }

        if (shareappid.contains(",")) {
            var shareInfoList = shareappid.split(",")
            if (shareInfoList.isNotEmpty()) {
                var realPkgName = CipherUtils.getDecoder("").decode(shareInfoList[0])
                var realAppId = CipherUtils.getDecoder("").decode(shareInfoList[1])
                // 存储
                SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.instance.getShareAppIdKey(), realAppId.toString())
                SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.instance.getSharePkgKey(), realPkgName.toString())

                WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_pkg_key", realPkgName.toString())
                WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_appid_key", realAppId.toString())
            } else {
                clearSharePkgWxId()
            }
        } else {
            clearSharePkgWxId()
        }
    }

    /**
     * @desp 清除缓存的分享包名和appId
     */
    private fun clearSharePkgWxId() {
        // Writes empty strings rather than removing keys, keeping both stores in step under the
        // same keys that handleSharePkgWxId writes.
        SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.instance.getShareAppIdKey(), "")
        SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.instance.getSharePkgKey(), "")
        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_pkg_key", "")
        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_appid_key", "")
    }

    /**
     * @desp 底部Menu菜单
     */
    private fun requestBottomMenu() {
        // Sends the open id, the installed market list and the device string, wrapped in
        // BaseRequest, to the URL from AppConfig. A failure is shown as a toast and leaves
        // bottomMenuData null.
        val opMenu = BottomMenuRequest(openId, appMarkets, mobileinfo)
        val request = BaseRequest(opMenu)
        val json = Gson().toJson(request)
        val call = ApiHttpClient.getInstance().apiService.getBottomMenuData(AppConfig.instance.getBottomMenuUrl(), json)
        call.compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<BottomMenuDataResponse?>() {
                    override fun onReqSuccess(result: BottomMenuDataResponse?) {
                        handleBottomMenu(result)
                    }

                    override fun onReqFailed(errMsg: String?) {
                        Toast.makeText(this@MainActivity, "获取数据失败:$errMsg", Toast.LENGTH_SHORT).show()
                    }

                    override fun onReqComplete() {

                    }
                })
    }

    /**
     * Proceeds only when the result is non-null, ret is "ok" and datas is present; each failure
     * case is just logged and leaves bottomMenuData unchanged. Floats, hot queries and the tx tip
     * are handed to subscribers as EventBus posts, while URLs and versions go to shared
     * preferences.
     */
    private fun handleBottomMenu(result: BottomMenuDataResponse?) {
        if (result != null) {
            if (result.ret == "ok") {
                if (result.datas != null) {
                    bottomMenuData = result.datas

                    var artVidMenuVersion = bottomMenuData?.artVidMenuVersion
                    // 存储版本号
                    SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.instance.getMenuVersionKey(), artVidMenuVersion)
                    // rbFloat is posted only when display is "1" and the activity is not
                    // finishing; a null display becomes "null" and is not posted.
                    if (result.datas.rbFloat != null && !isFinishing) {
                        val rbFloat = result.datas.rbFloat
                        val display = "" + rbFloat.display // 1显示 0 不显示
                        if (display == "1") {
                            EventBus.getDefault().post(RbFloatHolder(result.datas.rbFloat))
                        }
                    }
                    if (result.datas.rtFloat != null) {
                        EventBus.getDefault().post(RtFloatHolder(result.datas.rtFloat))
                    }
                    if (result.datas.ltFloat != null) {
                        EventBus.getDefault().post(LtFloatHolder(result.datas.ltFloat))
                    }
                    // 版本更新与新手引导
                    handleVersionAndGuide(result.datas)
                    // Runs after handleVersionAndGuide, so any dialog scheduled there is already
                    // queued before these events are posted.
                    val scrollHotQuery = result.datas.scrollHotQuery
                    if (scrollHotQuery != null) {
                        EventBus.getDefault().post(ScrollHotQueryEvent(scrollHotQuery as ArrayList<String>))
                    }
                    if (result.datas.tx != null) {
                        val tipMsg = result.datas.tx!!.tipMsg
                        val linkUrl = result.datas.tx.linkUrl
                        val tipBtn = result.datas.tx.tipBtn
                        EventBus.getDefault().post(EventNewUserTxEntity(tipMsg, linkUrl, tipBtn))
                    }
                    var cacheArtType = result.datas.cacheArtType
                    // A null or empty cacheArtType is ignored, keeping whatever MyApplication
                    // already holds.
                    if (cacheArtType != null) {
                        if (cacheArtType!!.isNotEmpty()) {
                            MyApplication.Companion.setCacheArtType(cacheArtType)
                        }
                    }

                    // 底部菜单
                    if (bottomMenuData?.menu != null) {
                        if (bottomMenuData?.menu?.list != null) {
                            // The quest URL is the third menu entry (index 2) and is stored only
                            // when the list has more than two entries.
                            if (bottomMenuData?.menu?.list!!.size > 2) {
                                var questUrl = bottomMenuData?.menu?.list!![2].url
                                mPrint(this@MainActivity, TAG, "mLoadUrl  = questUrl = $questUrl")
                                // 存储
                                SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.instance.getQuestUrlKey(), questUrl.toString())
                            }
                        }
                        // 中间tab显示判断
                        var highlight = bottomMenuData?.menu?.highlight
                        var highlightIndex = bottomMenuData?.menu?.highlightIndex
                        // handleVersionAndGuide, called above, may have stored the guide's stUrl
                        // under the centre-tab key. When highlight is 1, this write runs later and
                        // replaces it.
                        if (highlight == 1) {
                            // getOrNull yields null when highlightIndex is past the end of the
                            // list, and that null is passed to the store. The same bound then
                            // hides the centre image. With a list of 5 entries, index 4 shows
                            // entry 4's bpic and index 5 hides the image.
                            var centerTabUrl = bottomMenuData?.menu?.list?.getOrNull(highlightIndex!!)?.url
                            // 中间tab的url
                            SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.instance.getCenterTabUrlKey(), centerTabUrl)

                            if (bottomMenuData?.menu?.list != null && bottomMenuData?.menu?.list!!.size > highlightIndex!!) {
                                findViewById<ImageView>(R.id.main_ll_tab_center).visibility = View.VISIBLE
                                Glide.with(MyApplication.mappContext).load(bottomMenuData?.menu?.list!![highlightIndex!!].bpic).into(findViewById<ImageView>(R.id.main_ll_tab_center))
                            } else {
                                findViewById<ImageView>(R.id.main_ll_tab_center).visibility = View.GONE
                            }
                        } else {
                            // Any highlight other than 1, including null, hides the centre image.
                            findViewById<ImageView>(R.id.main_ll_tab_center).visibility = View.GONE
                        }
                    }
                } else {
                    mPrint(this@MainActivity, TAG, "onRequestBottomMenuData::data = null")
                }
            } else {
                mPrint(this@MainActivity, TAG, "onRequestBottomMenuData::ret = fail")
            }
        } else {
            mPrint(this@MainActivity, TAG, "onRequestBottomMenuData::result = null")
        }

    }

    /**
     * Compares the server version with the installed version code. A higher server version shows
     * UpdateAppDialog after 1500 ms and skips all guide handling. Otherwise the guide picks the
     * next step: an xrhb of 0 opens the new-user reward, otherwise signs open the sign dialog,
     * otherwise the popup list is shown. A null version skips both branches. A non-numeric version
     * or force throws NumberFormatException, which the outer catch prints, so nothing is shown.
     */
    private fun handleVersionAndGuide(bean: BottomMenuDataResponse.DatasBean?) {
        try {
            bean?.version?.let { versionBean ->
                if (Integer.parseInt(versionBean.version) > DeviceUtils.getVersionCode()) {
                    val updateAppDialog = UpdateAppDialog()
                    val bundle = Bundle()
                    bundle.putString("updateMsg", versionBean.message + "")
                    bundle.putString("updateNewApkPath", versionBean.newapkpath + "")
                    bundle.putInt("updateForce", Integer.parseInt(versionBean.force))
                    updateAppDialog.arguments = bundle

                    try {
                        // The delay together with commitAllowingStateLoss lets the dialog be added
                        // even if the activity has saved its state by then.
                        Handler().postDelayed({
                            val transaction = supportFragmentManager.beginTransaction()
                            transaction.add(updateAppDialog, "updateAppDialog")
                            transaction.commitAllowingStateLoss()
                        }, 1500)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    bean?.guide?.let { guideBean ->
                        val xrhb = guideBean.xrhb
                        val fxst = guideBean.fxst
                        val fxwz = guideBean.fxwz
                        val st_url = guideBean.stUrl.toString()
                        // All three guide values are stored before branching, so they are saved
                        // whichever branch follows.
                        SharedPrefsUtil.putString(MyApplication.mappContext, AppConfig.instance.getCenterTabUrlKey(), st_url)
                        SharedPrefsUtil.putInt(MyApplication.mappContext, AppConfig.instance.getXrhbKey(), xrhb)
                        SharedPrefsUtil.putInt(MyApplication.mappContext, AppConfig.instance.getFxstKey(), fxst)
                        SharedPrefsUtil.putInt(MyApplication.mappContext, AppConfig.instance.getFxwzKey(), fxwz)

                        if (xrhb == 0) {
                            ActivityNavigator.instance.openNewUserReward(this, "xrhb")
                        } else if (bean.signs != null) {
                            showSignDialog(bean.signs)
                        } else {
                            showPopupDialog(bean.popup)
                        }

                    } ?: run {
                        // 未设置新手引导信息
                        SharedPrefsUtil.putInt(MyApplication.mappContext, AppConfig.instance.getXrhbKey(), -1)
                        // Without guide data, -1 marks all three values as absent. This differs
                        // from 0, which for xrhb opens the new-user reward in the branch above.
                        SharedPrefsUtil.putInt(MyApplication.mappContext, AppConfig.instance.getFxstKey(), -1)
                        SharedPrefsUtil.putInt(MyApplication.mappContext, AppConfig.instance.getFxwzKey(), -1)

                        // Without guide data the new-user reward is never opened; only the sign or
                        // popup dialog can follow.
                        if (bean.signs != null) {
                            showSignDialog(bean.signs)
                        } else {
                            showPopupDialog(bean.popup)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @desp 签到弹出框
     */
    private fun showSignDialog(signs: List<BottomMenuDataResponse.DatasBean.SignsBean>?) {
        // Passes the sign list as a Serializable argument, which needs the runtime list to be
        // serializable. The dialog is added 1200 ms later under its own tag.
        signs?.let {
            try {
                val bundle = Bundle()
                bundle.putSerializable("sign", it as Serializable?)
                val userSignDialog = UserSignDialog()
                userSignDialog.arguments = bundle
                if (!isFinishing) {
                    Handler().postDelayed({
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.add(userSignDialog, "userSignDialog")
                        transaction.commitAllowingStateLoss()
                    }, 1200)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * @desp 任务弹出框
     */
    private fun showPopupDialog(popup: List<BottomMenuDataResponse.DatasBean.PopupBean>?) {
        // Flattens each popup entry into four parallel lists by position, so index i in every list
        // describes entry i, and every title is empty. A null field becomes the string "null"
        // through the concatenation. An empty list shows nothing; otherwise the dialog is added
        // 1200 ms later.
        popup?.let {
            val imageList: ArrayList<String?> = ArrayList<String?>()
            val linkList: ArrayList<String?> = ArrayList<String?>()
            val titleList: ArrayList<String?> = ArrayList<String?>()
            val optList: ArrayList<String?> = ArrayList<String?>()
            val dialog = NewUserTaskDialog()
            val bundle = Bundle()

            if (it.isNotEmpty()) {
                for (i in it) {
                    imageList.add("" + i.picUrl) // 图片链接
                    linkList.add("" + i.linkUrl) // 跳转链接
                    optList.add("" + i.opttype) // 标签
                    titleList.add("") // 标题
                }
                bundle.putStringArrayList("linkList", linkList)
                bundle.putStringArrayList("picList", imageList)
                bundle.putStringArrayList("titleList", titleList)
                bundle.putStringArrayList("optList", optList)
                dialog.arguments = bundle
                try {
                    if (!isFinishing) {
                        Handler().postDelayed({
                            val transaction = supportFragmentManager.beginTransaction()
                            transaction.add(dialog, "newUserTaskDialog")
                            transaction.commitAllowingStateLoss()
                        }, 1200)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * @desp 用户签到 | 计费
     */
    @Subscribe
    fun onUserSignSuc(signSuc: UserSignSuccessEvent?) {
        // Only records the success; requestSignJifei runs from the next onResume.
        signSuc?.let {
            signSucceeded = true
        }
    }

    /**
     * 收到了签到分享的消息
     */
    @Subscribe
    fun onUserSignShareDialogShow(eventUserSignShareEntity: EventUserSignShareEntity?) {
        // Unlike the startup dialogs, this one is added immediately with no delay; a null data
        // field shows nothing.
        eventUserSignShareEntity?.let {
            try {
                val bean = it.data
                if (bean != null) {
                    mPrint(this@MainActivity, TAG, "收到了签到分享的消息:" + bean.inPicUrl)
                    val userSignShareDialog = UserSignShareDialog()
                    val bundle = Bundle()
                    bundle.putSerializable("mData", bean)
                    userSignShareDialog.arguments = bundle
                    if (!isFinishing) {
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.add(userSignShareDialog, "userSignShareDialog")
                        transaction.commitAllowingStateLoss()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * @desp 签到计费
     */
    private fun requestSignJifei() {
        // Uses only the open id, wrapped in BaseRequest, and the URL from AppConfig; a failure
        // shows a toast with the error message.
        val mineInfo = MineInfoRequest(openId)
        val request = BaseRequest(mineInfo)
        val json = Gson().toJson(request)
        val call = ApiHttpClient.getInstance().apiService.userSignShareJifeiData(AppConfig.instance.getSignJifeiUrl(), json)
        call.compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<UserSignSucResponse?>() {
                    override fun onReqSuccess(result: UserSignSucResponse?) {
                        handleUserSignSuc(result)
                    }

                    override fun onReqFailed(errMsg: String?) {
                        DeviceUtils.showToast("计费失败:请联系客服:$errMsg")
                    }

                    override fun onReqComplete() {

                    }
                })
    }

    /**
     * @desp 签到计费
     */
    private fun handleUserSignSuc(result: UserSignSucResponse?) {
        // When ret is "ok", datas is passed as text to addJifeiView, so a null datas shows as
        // "null"; any other ret shows return_msg in a failure toast.
        if (result != null) {
            if (result.ret == "ok") {
                val showMsg = "" + result.datas
                addJifeiView(showMsg)
            } else {
                DeviceUtils.showToast("计费失败:" + result.return_msg)
            }
        } else {
            DeviceUtils.showToast("计费失败:请联系客服")
        }
    }

    // js通知退出时清除本地数据并跳转登录
    @Subscribe
    fun onJsExit(jsExit: LogoutEvent) {
        // Clears session cookies, then every shared preference. The logout flag is written after
        // clearAll, because writing it first would erase it.
        CookieManager.getInstance().removeSessionCookie()

        SharedPrefsUtil.clearAll(MyApplication.mappContext)
        SharedPrefsUtil.putInt(MyApplication.mappContext, AppConfig.instance.getLogoutFlagKey(), 1)

        // 删除数据库
        var databasesDir = getDir("database", Context.MODE_PRIVATE)?.absolutePath ?: ""
        // getDir creates the app-private directory if it is missing and returns its File, so the
        // path is normally non-empty. The databases are cleared before the login screen opens.
        if (databasesDir != "") {
            DatabaseUtils.clearDatabase(MyApplication.mappContext, databasesDir)
        }
        ActivityNavigator.instance.openLogin(this)
    }

    /**
     * Handles only events whose type reads "MainActivity". Both fields go through string
     * templates, so null values become "null".
     */
    @Subscribe
    fun onShowRewardDialog(iShowRewardDialog: EventShowRewardDialog) {
        mPrint(this, TAG, "AndroidJsUtils=>Main收到了显示的消息=> " + iShowRewardDialog.type)
        if ("${iShowRewardDialog.type}" == "MainActivity") {
            addJifeiView("${iShowRewardDialog.showMsg}")
        }
    }

    /**
     * Always consumes the back key, so the default finish never runs from here. While an exit
     * request is pending, extra presses do nothing, and other keys keep the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (!exitDialogRequesting) {
                    requestExitDialog()
                }
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * The flag is set before the call so presses during the request are ignored. Success hands off
     * to handleExitDialog, failure falls back to the double-press exit, and completion clears the
     * flag. An exception while building the call goes straight to exitApp.
     */
    private fun requestExitDialog() {
        // 是否已经正在请求接口
        exitDialogRequesting = true
        try {
            val mineInfo = MineInfoRequest(openId)
            val request = BaseRequest(mineInfo)
            val json = Gson().toJson(request)
            val call = ApiHttpClient.getInstance().apiService.getExitDialogData(AppConfig.instance.getExitDialogUrl(), json)
            call.compose(NetworkScheduler.compose())
                    .subscribe(object : ApiResponse<ExitDialogResponse>() {
                        override fun onReqSuccess(result: ExitDialogResponse) {
                            handleExitDialog(result)
                        }

                        override fun onReqFailed(errMsg: String?) {
                            exitApp()
                            exitDialogRequesting = false
                        }

                        override fun onReqComplete() {
                            exitDialogRequesting = false
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
            exitApp()
        }
    }

    /**
     * Shows the server's exit dialog only when ret is "ok", datas is present and the activity is
     * not finishing; every other case falls back to exitApp. Cancel just dismisses the dialog.
     * Exit dismisses it and finishes this activity, without the process exit that exitApp uses.
     */
    private fun handleExitDialog(result: ExitDialogResponse) {
        // 请求已结束
        exitDialogRequesting = false
        if (result.ret == "ok") {
            if (result.datas != null) {
                if (!isFinishing) {
                    val exitDialog = ExitDialog(this@MainActivity, result.datas)
                    exitDialog.setOnCancelListener(View.OnClickListener { exitDialog.dismiss() })
                    exitDialog.setOnExitListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            exitDialog.dismiss()
                            this@MainActivity.finish()
                        }
                    })
                    exitDialog.show()
                } else {
                    exitApp()
                }
            } else {
                exitApp()
            }
        } else {
            exitApp()
        }
    }

    /**
     * A press within 1000 ms of the recorded one ends the process; otherwise the time is recorded
     * and a toast shown. Toast at 5000 ms, then a press at 5800 ms exits, while one at 6200 ms
     * shows the toast again and records 6200. Times are taken when exitApp runs, after the exit
     * request fails or returns no dialog, so network delay counts toward the gap.
     */
    private fun exitApp() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime <= 1000) { // 1秒内再次按下则退出
            System.exit(0)
            finish()
        } else {
            lastBackPressTime = currentTime
            DeviceUtils.showToast("在按一次退出")
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }


    /**
     * Unregisters so EventBus stops delivering events to the destroyed activity; any exception is
     * ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {

        }
    }
}
