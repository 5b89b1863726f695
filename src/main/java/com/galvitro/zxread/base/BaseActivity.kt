/*
 * Provides a shared base for screens that fixes the setup order, tracks whether the screen is in
 * the foreground, and adds swipe-to-go-back, status-bar styling and a short centred toast view.
 * onCreate builds the swipe-back helper, then sets the subclass layout and calls the subclass view
 * and data hooks. Lifecycle callbacks keep mActivityIsResume true only between onResume and
 * onPause. addJifeiView reads that flag so it draws only on a visible screen. Back presses and
 * finished swipes both go through the same helper.
 */
package com.galvitro.zxread.base

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper

import com.gyf.barlibrary.ImmersionBar
import com.galvitro.zxread.R
import com.galvitro.zxread.utils.DeviceUtils
import com.umeng.analytics.MobclickAgent

/**
 * description: Activity的基类封装
 **/
abstract class BaseActivity : AppCompatActivity(), BGASwipeBackHelper.Delegate {
    /**
     * 侧滑返回
     */
    protected var mSwipeBackHelper:BGASwipeBackHelper ? = null

    //记录页面的显隐性
    protected var mActivityIsResume:Boolean = false

    //沉浸栏
    private var mImmersionBar: ImmersionBar? = null

    private val TAG = "BaseActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The helper is built before super.onCreate and before any layout is set, so it exists
        // before the subclass hooks run.
        initSwipeBackFinish()
        super.onCreate(savedInstanceState)
        mActivityIsResume = false;
        // The subclass supplies the layout id, then onInitView runs before onInitData, so views
        // are bound before data is loaded into them.
        setContentView(onInflaterLayout())
        onInitView()
        onInitData()
    }

    /**
     * 确定状态栏
     */
    protected fun setStatusBar(view: View?) {
        // If the view is null or has no layout params, nothing changes; otherwise the view becomes
        // a full-width spacer as tall as the status bar reported by DeviceUtils.
        val layoutParams:ViewGroup.LayoutParams? = view?.layoutParams ?: null
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = DeviceUtils.getStatusBarHeight(this)
        view?.layoutParams = layoutParams
    }

    /**
     * 初始化沉浸栏
     */
    protected fun initStatsBar(color: Int) {
        // This is skipped on a finishing screen; fitsSystemWindows is always true here.
        if (!this.isFinishing) {
            mImmersionBar = ImmersionBar.with(this)
            mImmersionBar?.statusBarColor(color)
            mImmersionBar?.statusBarDarkFont(true)
            mImmersionBar?.fitsSystemWindows(true)
            mImmersionBar?.navigationBarEnable(false)
            mImmersionBar?.init()
        }
    }

    /**
     * 初始化沉浸栏
     */
    protected fun initStatsBarWithFit(color: Int, fits: Boolean) {
        // This matches initStatsBar except that the caller chooses fitsSystemWindows.
        if (!this.isFinishing) {
            mImmersionBar = ImmersionBar.with(this)
            mImmersionBar?.statusBarColor(color)
            mImmersionBar?.statusBarDarkFont(true)
            mImmersionBar?.fitsSystemWindows(fits)
            mImmersionBar?.navigationBarEnable(false)
            mImmersionBar?.init()
        }
    }

    protected abstract fun onInflaterLayout(): Int

    protected abstract fun onInitView()

    protected abstract fun onInitData()

    override fun onStart() {
        super.onStart()
        // The flag stays false through start and restart; only onResume sets it true.
        mActivityIsResume = false
    }

    override fun onRestart() {
        super.onRestart()
        mActivityIsResume = false
    }

    override fun onResume() {
        super.onResume()

        mActivityIsResume = true
        // MobclickAgent.onResume here is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    override fun onPause() {
        super.onPause()
        mActivityIsResume = false
        MobclickAgent.onPause(this)
    }

    override fun onStop() {
        super.onStop()
        mActivityIsResume = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mActivityIsResume = false

        // This is a no-op if neither initStatsBar method ran.
        mImmersionBar?.destroy()
    }

    /**
     * 在页面中央弹出计费提示，1.1秒后移除
     */
    protected fun addJifeiView(msg: String) {
        try {
            // Posting to the main looper lets callers use any thread, and the visibility check
            // runs when the post executes, not when it is queued.
            Handler(mainLooper).post{
                if(isFinishing || !mActivityIsResume) {
                    Log.i(TAG, "页面已经被销毁，不再可见范围::" + mActivityIsResume)
                    return@post
                }
                val layoutInflaterer = LayoutInflater.from(this)
                val rewardView = layoutInflaterer.inflate(R.layout.layout_jifei_toast, null)
                if(rewardView != null) {
                    // The tag lets a later call find a toast already on screen.
                    rewardView.tag = "rewardView"
                    val mRewardText: TextView = rewardView.findViewById(R.id.layout_jifei_text) as TextView
                    mRewardText.text = msg
                    val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.gravity = Gravity.CENTER
                    val contentView = findViewById(android.R.id.content) as View?
                    if(contentView != null && contentView is FrameLayout) {
                        val existRewardView = contentView.findViewWithTag("rewardView") as View?
                        if(existRewardView == null) {
                            contentView.addView(rewardView, layoutParams)
                            showJifeiDialogWithAnim(rewardView)
                            // The toast removes itself 1100 ms after it is added, whether or not
                            // the screen is still visible.
                            contentView.postDelayed({
                                contentView.removeView(rewardView)
                            }, 1100L)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 弹出的动画
     */
    private fun showJifeiDialogWithAnim(mContentView: View?) {
        if(mContentView != null) {
            try {
                val amimatorSet = AnimatorSet()
                amimatorSet.duration = 300
                amimatorSet.interpolator = AccelerateInterpolator()
                // Both axes scale together from 0.5 to 1.1 and settle at 1.0 over 300 ms, which
                // gives a slight overshoot.
                val animator1 = ObjectAnimator.ofFloat(mContentView, "scaleX", 0.5f, 1.1f, 1.0f)
                val animator2 = ObjectAnimator.ofFloat(mContentView, "scaleY", 0.5f, 1.1f, 1.0f)
                amimatorSet.play(animator1).with(animator2)
                amimatorSet.start()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 初始化侧滑返回
     */
    private fun initSwipeBackFinish() {
        mSwipeBackHelper = BGASwipeBackHelper(this, this)
        mSwipeBackHelper?.setSwipeBackEnable(true)
        mSwipeBackHelper?.setIsOnlyTrackingLeftEdge(false)
        mSwipeBackHelper?.setIsWeChatStyle(true)
        mSwipeBackHelper?.setShadowResId(R.drawable.bga_sbl_shadow)
        mSwipeBackHelper?.setIsNeedShowShadow(false)
        mSwipeBackHelper?.setIsShadowAlphaGradient(true)
        mSwipeBackHelper?.setSwipeBackThreshold(0.3f)
        mSwipeBackHelper?.setIsNavigationBarOverlap(false)
    }

    override fun onSwipeBackLayoutCancel() {

    }

    override fun onSwipeBackLayoutSlide(slideOffset: Float) {

    }

    override fun onSwipeBackLayoutExecuted() {
        // A completed swipe is passed back to the helper to carry out the backward step.
        mSwipeBackHelper?.swipeBackward()
    }

    override fun onBackPressed() {
        if (mSwipeBackHelper != null) {
            // Back presses are ignored while a swipe is in progress.
            if(mSwipeBackHelper!!.isSliding()) {
                return
            }
        }

        // super.onBackPressed is never called, so going back is handled only by the helper.
        mSwipeBackHelper?.backward()
    }

    override fun isSupportSwipeBack(): Boolean {
        // Swipe-back is on for every subclass unless a subclass overrides this.
        return true
    }

    protected fun mPrint(activity: Activity, tag: String, msg: String) {
    }


}
