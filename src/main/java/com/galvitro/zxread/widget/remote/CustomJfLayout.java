/*
 * Hosts an inflated layout holding a text label and a CustomJifeiView ring, and drives the ring
 * with a one-second tick posted on a Handler. Each tick increments the current value, pushes it to
 * the ring and reposts itself. This goes on until the value passes the maximum or, in type 1 mode,
 * reaches a stop point fixed when the run starts. The start guard and the tick both read the
 * running, finished and search-page flags, so setting finished or search-page halts ticking until
 * callers change those flags.
 */
package com.galvitro.zxread.widget.remote;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvitro.zxread.R;

/**
 *    @desc : 转圈计时自定义布局
 */

public class CustomJfLayout extends RelativeLayout{

    /**
     * Type 1 step size: a start with count n stops ticking when the current value equals this step
     * times n. It stays 5 until setMaxTimerValue recomputes it.
     */
    private int JF_TIMER_INTERVAL = 5;
    private String mShowToastText = "";
    private TextView mToastTextView;
    private CustomJifeiView mJfTimerView;
    private int mCurTimerValue = 0;
    private int mMaxTimerValue = 100;
    private CustomJifeiView.IOnTimerOverListener mOnTimerOverListener = null;
    private boolean isSearchPage = false;
    private boolean isJfIng = false;
    private boolean isFinishJf = false;
    private int mJfTimerType = 0;
    private int mJfOnceTime = 0;


    public CustomJfLayout(Context context) {
        super(context);
        init(context);
    }

    public CustomJfLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomJfLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init (Context context) {
        View view = View.inflate(context, R.layout.custom_layout_jf_read_layout, null);
        mToastTextView = view.findViewById(R.id.custom_jf_toast_text);
        mJfTimerView = view.findViewById(R.id.custom_jf_timer_view);
        mToastTextView.setText(mShowToastText);
        mJfTimerView.setCurProgressValue(mCurTimerValue);
        mJfTimerView.setMaxProgressValue(mMaxTimerValue);
        addView(view);
    }

    private Handler mTimerHandler = new Handler();
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {

            // A tick that fires after a stop, a finish or a switch to the search page does nothing
            // and does not repost, which ends the tick chain.
            if (isSearchPage || isFinishJf || !isJfIng) {
                return;
            }

            // This is checked before incrementing, so the tick that finds the value at the stop
            // point ends the run. For example, max 30 gives step 10, and a start with count 2
            // stops at 20 with finished left false, so a later start is still accepted.
            if (mJfTimerType == 1 && mCurTimerValue == mJfOnceTime) {
                if (mJfOnceTime > mMaxTimerValue) {
                    isFinishJf = true;
                } else {
                    isFinishJf = false;
                }
                isJfIng = false;
                onStopTimerHandler();
                return;
            }

            mCurTimerValue++;
            if (mCurTimerValue <= mMaxTimerValue) {
                mJfTimerView.setCurProgressValue(mCurTimerValue);
                mTimerHandler.postDelayed(mTimerRunnable, 1000);
            } else {
                // Going past the maximum leaves the value one above it, and that value is not
                // pushed to the ring. The finished flag then blocks starts until
                // setFinishJfStatus(false) clears it.
                isFinishJf = true;
                isJfIng = false;
            }
        }
    };


    /**
     * 开启计时器，每秒增加一次
     *
     * @param time
     */
    public void onStartTimerHandler(int time){
        onStartDelayedTimerHandler(0,time);
    }

    /**
     * Ignored while on the search page, finished or already running, so repeated starts do not
     * restart the count. Pending ticks are removed before posting, so only one tick chain is
     * queued.
     */
    public void onStartDelayedTimerHandler(long delayMillis, int time) {

        if (isSearchPage || isFinishJf || isJfIng) {
            return;
        }

        if (mJfTimerType == 1) {
            mJfOnceTime = JF_TIMER_INTERVAL * time;
            Log.i("YUBB", "onStartDelayedTimerHandler: 计费次数：" + time + ",mJfOnceTime = " + mJfOnceTime);
        }

        isJfIng = true;
        mTimerHandler.removeCallbacks(mTimerRunnable);
        mTimerHandler.postDelayed(mTimerRunnable,delayMillis);
    }

    /**
     * Keeps the current value and the finished flag, so a later start continues from the same
     * count.
     */
    public void onStopTimerHandler(){

        mTimerHandler.removeCallbacks(mTimerRunnable);
        isJfIng = false;
    }


    public void setShowToastText(String str) {
        this.mShowToastText = str;
        mToastTextView.setText("" + mShowToastText);
    }

    /**
     * Step size: a multiple of 3 gives a third, otherwise an even value gives a half, otherwise
     * the maximum is raised by one and split the same way. For example, 30 gives 10, 20 gives 10,
     * and 25 becomes 26 and gives 13. The raised value is the one stored and sent to the ring.
     */
    public void setMaxTimerValue(int maxTimerValue) {

        //计算次数
        if (maxTimerValue % 3 == 0) {
            JF_TIMER_INTERVAL = maxTimerValue / 3;
        } else if (maxTimerValue % 2 == 0) {
            JF_TIMER_INTERVAL = maxTimerValue / 2;
        } else {
            maxTimerValue++;
            JF_TIMER_INTERVAL = maxTimerValue % 3 == 0 ? maxTimerValue / 3 : maxTimerValue / 2;
        }
        Log.i("YUBB", "setMaxTimerValue: " + maxTimerValue + ",需要赚的次数=" + JF_TIMER_INTERVAL);
        this.mMaxTimerValue = maxTimerValue;
        mJfTimerView.setMaxProgressValue(mMaxTimerValue);
    }

    public void setCurTimerValue(int curTimerValue) {
        this.mCurTimerValue = curTimerValue;
        //更新主进度
        mJfTimerView.setCurProgressValue(mCurTimerValue);
    }

    /**
     * Forwarded to the ring, which calls it on every accepted progress update.
     */
    public void setOnTimerOverListener(CustomJifeiView.IOnTimerOverListener listener){
        this.mOnTimerOverListener = listener;
        if (mJfTimerView != null && mOnTimerOverListener != null) {
            mJfTimerView.setIOnTimerOverListener(mOnTimerOverListener);
        }
    }

    public void setSearchPage(boolean flag) {
        isSearchPage = flag;
    }

    public boolean isSearchPage() {
        return isSearchPage;
    }

    public void setJfTimerType(int type) {
        mJfTimerType = type;
    }

    public void setFinishJfStatus(boolean flag) {
        isFinishJf = flag;
    }

    public boolean getJfFinishFlag() {
        return isFinishJf;
    }

    public boolean isJfIng() {
        return isJfIng;
    }

}
