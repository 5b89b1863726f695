/*
 * Draws a background bitmap stretched over the view with a seconds label, topped either by a
 * center bitmap or by a ring whose arc shows progress against a maximum. setCurProgressValue is
 * the entry point for progress: it clamps the value, switches from the center bitmap to the ring
 * once progress is positive, notifies the listener, and animates the arc angle over one second.
 * The angle field written by that animation is what drawProgress reads. Reaching the maximum
 * schedules a switch back to the center bitmap 1.1 s later, and a -1 progress or maximum
 * suppresses updates and arc drawing.
 */
package com.galvitro.zxread.widget.remote;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.galvitro.zxread.R;

/**
 * 饼图计费动画控件
 */

public class CustomJifeiView extends View {

    private final String TAG = "CustomJifeiView";
    private Context context;
    /**
     * 最外层圆圈画笔
     */
    private Paint mRoundBgPaint = null;

    /**
     * 外层圆弧背景画笔，浅色
     */
    private Paint mArcBgPaint = null;
    /**
     * 外层圆弧前景画笔，深色
     */
    private Paint mArcPaint = null;
    /**
     * 中间显示文字画笔
     */
    private Paint mCentetTextPaint = null;
    /**
     * 背景图片
     */
    private Bitmap mBitmapBG = null;
    /**
     * 中心图片
     */
    private Bitmap mCenterBitmap = null;
    /**
     * 记录需要画圆弧的角度
     */
    float angle = 0;
    /**
     * 最大进度
     */
    private int mMaxProgressValue = 15;

    /**
     * 当前进度
     */
    private int mCurProgressValue = 0;
    /**
     * 当前进度文字
     */
    private String mCurProgressStr = "0s";
    /**
     * 记录是否是绘制图片
     */
    private boolean needCenterBitmap = true;

    /***
     * 回调监听,提供给View外部调用的方法
     */
    private IOnTimerOverListener iOnTimerOverListener = null;


    public CustomJifeiView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomJifeiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomJifeiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /***
     *  设置进度变化回调
     * @param iOnTimerOverListener
     */
    public void setIOnTimerOverListener(IOnTimerOverListener iOnTimerOverListener) {
        this.iOnTimerOverListener = iOnTimerOverListener;
    }

    /***
     *  view监听接口
     */
    public interface IOnTimerOverListener {
        /**
         * Called on each accepted progress update with the clamped value and whether that value
         * equals the maximum.
         */
        void onTimerOver(int curProgress, boolean isTimerOver);
    }


    /**
     * 初始化背景bitmap和画笔
     */
    private void init() {

        //加载背景和中心图片
        mBitmapBG = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg1);
        // Both bitmaps are decoded once here and later drawn scaled to the full view bounds.
        mCenterBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.article_red);

        mRoundBgPaint = new Paint();
        mRoundBgPaint.setColor(Color.parseColor("#FFFFFF"));
        mRoundBgPaint.setAntiAlias(true);
        mRoundBgPaint.setStyle(Paint.Style.FILL);

        //外圆弧背景画笔
        mArcBgPaint = new Paint();
        mArcBgPaint.setColor(Color.parseColor("#FFD4A8"));
        // Stroke widths go through dp2px so the ring thickness scales with screen density.
        mArcBgPaint.setStrokeWidth(dp2px(3));
        mArcBgPaint.setStyle(Paint.Style.STROKE);
        mArcBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcBgPaint.setAntiAlias(true);

        //外圆弧进度画笔
        mArcPaint = new Paint();
        mArcPaint.setColor(Color.parseColor("#FD9615"));
        mArcPaint.setStrokeWidth(dp2px(3));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setAntiAlias(true);

        //文字画笔
        mCentetTextPaint = new Paint();
        mCentetTextPaint.setColor(Color.parseColor("#FD9615"));
        mCentetTextPaint.setTextAlign(Paint.Align.CENTER);
        // Text size 60 is in raw pixels, unlike the density-scaled stroke widths.
        mCentetTextPaint.setTextSize(60);
        mCentetTextPaint.setFakeBoldText(true);
        mCentetTextPaint.setStyle(Paint.Style.STROKE);
        mCentetTextPaint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Draw order sets stacking: background, then label, then the center bitmap or ring on top.
        // The center bitmap spans the full bounds, so it can cover the label.
        drawRoundBg(canvas);
        drawCenterText(canvas);
        //绘制进度条
        if (needCenterBitmap) {//绘制图片
            drawRoundCenter(canvas);
        } else {//绘制饼状图
            //进度或最大进度为-1时不绘制进度条
            if (mMaxProgressValue != -1 && mCurProgressValue != -1) {
                drawProgress(canvas);
            }
        }
    }

    /**
     * 画外层圆圈背景
     *
     * @param canvas
     */
    private void drawRoundBg(Canvas canvas) {


        RectF RoundBgRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawBitmap(mBitmapBG, null, RoundBgRect, mRoundBgPaint);
    }

    /**
     * 画中间背景
     *
     * @param canvas
     */
    private void drawRoundCenter(Canvas canvas) {


        RectF RoundBgRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawBitmap(mCenterBitmap, null, RoundBgRect, mRoundBgPaint);
    }


    /**
     * 画圆形进度
     *
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {

        // The arc rectangle is inset by 10 dp on every side. The light ring is a full 360-degree
        // sweep, and the dark arc sweeps angle degrees clockwise starting from the top at -90.
        float arcPadding = dp2px(10);
        RectF arcRect = new RectF(arcPadding, arcPadding, getMeasuredWidth() - arcPadding, getMeasuredHeight() - arcPadding);
        canvas.drawArc(arcRect, -90, 360, false, mArcBgPaint);
        canvas.drawArc(arcRect, -90, angle, false, mArcPaint);

    }


    /**
     * 画文字
     *
     * @param canvas
     */
    private void drawCenterText(Canvas canvas) {

        // The x position is the horizontal center, since the text is center-aligned. The baseline
        // y uses integer division first, so height 200 gives 200 / 5 * 3 = 120.
        canvas.drawText(mCurProgressStr, getWidth() / 2, getHeight() / 5 * 3, mCentetTextPaint);
    }


    /**
     * 将px值转换为dp值
     *
     * @param px
     * @return
     */
    private float px2dp(float px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return px / density;
    }

    /**
     * 根据手机分辨率将dp转成px
     *
     * @param dpValue
     * @return
     */
    public int dp2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 2.75 is 8.25 +
        // 0.5 = 8.75, which gives 8. Density comes from the system display metrics, not from the
        // view's context.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int getCurProgressValue() {
        return mCurProgressValue;
    }

    /**
     * 设置当前进度显示动画效果，当curProgressValue为-1时，不更新进度
     *
     * @param curProgressValue
     */
    public void setCurProgressValue(int curProgressValue) {

        //进度或最大进度为-1时不更新进度
        if (-1 == mMaxProgressValue || -1 == curProgressValue) {
            return;
        }
        // The animation starts from the previously stored value, captured before the new value is
        // clamped.
        final int startValue = mCurProgressValue;
        // Clamping keeps the value within 0 and the maximum. With max 30, -5 becomes 0, and 45
        // becomes 30, which then counts as reaching the end.
        if (curProgressValue < 0) {
            curProgressValue = 0;
        }

        if (curProgressValue > mMaxProgressValue) {
            curProgressValue = mMaxProgressValue;
        }

        // Any positive value switches drawing from the center bitmap to the ring; 0 leaves the
        // current mode unchanged.
        if (curProgressValue > 0) {
            needCenterBitmap = false;
        }

        // At the maximum the ring stays visible for 1.1 s, slightly longer than the 1 s animation,
        // before the center bitmap returns. Each call that reaches the maximum posts its own
        // delayed switch.
        if (curProgressValue == mMaxProgressValue) {

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    needCenterBitmap = true;
                    invalidate();
                }
            }, 1100);
        }

        mCurProgressValue = curProgressValue;

        // The listener runs synchronously before the animation starts and receives the clamped
        // value.
        if (iOnTimerOverListener != null) {
            iOnTimerOverListener.onTimerOver(curProgressValue, curProgressValue == mMaxProgressValue);
        }

        // Each animated frame sets the angle to value * 360 / max, so max 30 animating to 15 ends
        // at 180 degrees.
        ValueAnimator animator = ValueAnimator.ofFloat(startValue, curProgressValue);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (Float) animation.getAnimatedValue();
                angle = curValue * 360 / mMaxProgressValue;
                postInvalidate();
            }
        });
        animator.start();

        // The label jumps straight to the new value while the arc animates, and the animation's
        // redraws display it.
        mCurProgressStr = mCurProgressValue + "s";
    }

    public int getMaxProgressValue() {
        return mMaxProgressValue;
    }

    /**
     * Only stores the maximum: angle and label are not recalculated or redrawn until the next
     * setCurProgressValue.
     */
    public void setMaxProgressValue(int maxProgressValue) {
        this.mMaxProgressValue = maxProgressValue;
    }

}
