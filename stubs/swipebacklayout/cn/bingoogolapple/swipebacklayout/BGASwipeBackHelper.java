// Stand-in for BGASwipeBackLayout's BGASwipeBackHelper (library not served): the activity's content follows a drag to
// the right and the activity closes when let go past the threshold.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

public class BGASwipeBackHelper {
    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }

    private static List<Class<? extends View>> problemViews = Collections.emptyList();

    private final Activity activity;
    private final Delegate delegate;
    private boolean enabled = true;
    private boolean onlyLeftEdge = true;
    private int shadowResId;
    private Drawable shadow;
    private boolean needShadow = true;
    private boolean shadowAlphaGradient = true;
    private float threshold = 0.3f;
    private boolean sliding;

    /** Touches that start on a view of one of these classes (which handle sideways drags themselves) do not slide. */
    public static void init(Application application, List<Class<? extends View>> problemViewClasses) {
        // The application is ignored here. The real library registers its activity lifecycle
        // callbacks on it.
        problemViews = problemViewClasses == null ? Collections.<Class<? extends View>>emptyList() : problemViewClasses;
    }

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View root = decor.getChildAt(0);
        decor.removeView(root);
        SwipeLayout layout = new SwipeLayout(activity);
        layout.addView(root);
        decor.addView(layout, 0);
    }

    public void setSwipeBackEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIsOnlyTrackingLeftEdge(boolean onlyLeftEdge) {
        this.onlyLeftEdge = onlyLeftEdge;
    }

    /** WeChat style moves the page below along; here the window background lies below, nothing to move. */
    public void setIsWeChatStyle(boolean weChatStyle) {
    }

    public void setShadowResId(int shadowResId) {
        this.shadowResId = shadowResId;
        shadow = null;
    }

    public void setIsNeedShowShadow(boolean needShadow) {
        this.needShadow = needShadow;
    }

    public void setIsShadowAlphaGradient(boolean shadowAlphaGradient) {
        this.shadowAlphaGradient = shadowAlphaGradient;
    }

    /** The share of the width past which letting go closes the activity. */
    public void setSwipeBackThreshold(float threshold) {
        this.threshold = threshold;
    }

    /** The whole window content moves here, navigation bar or not. */
    public void setIsNavigationBarOverlap(boolean navigationBarOverlap) {
    }

    /** The content has slid out: close without another animation. */
    public void swipeBackward() {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    public boolean isSliding() {
        return sliding;
    }

    public void backward() {
        activity.finish();
    }

    private static boolean isProblemViewAt(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return false;
        }
        for (Class<? extends View> type : problemViews) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (isProblemViewAt(((ViewGroup) view).getChildAt(i), x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private final class SwipeLayout extends FrameLayout {
        private final int touchSlop;
        private final int edge;
        private float downX;
        private float downY;

        SwipeLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            edge = (int) (24 * context.getResources().getDisplayMetrics().density);
            setWillNotDraw(false);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!enabled || !delegate.isSupportSwipeBack()) {
                return false;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !sliding) {
                float dx = ev.getX() - downX;
                sliding = dx > touchSlop && dx > Math.abs(ev.getY() - downY) && (!onlyLeftEdge || downX < edge)
                        && !isProblemViewAt(getChildAt(0), (int) downX, (int) downY);
            }
            return sliding;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!sliding) {
                // no view below took the touch: follow it here to see whether it turns into a slide
                onInterceptTouchEvent(ev);
                return enabled && delegate.isSupportSwipeBack();
            }
            final View content = getChildAt(0);
            float offset = Math.max(0, ev.getX() - downX);
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                content.setTranslationX(offset);
                invalidate();
                delegate.onSwipeBackLayoutSlide(offset / getWidth());
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                final boolean close = offset / getWidth() >= threshold;
                content.animate().translationX(close ? getWidth() : 0).setDuration(200)
                        .setUpdateListener(animation -> invalidate())
                        .withEndAction(() -> {
                            sliding = false;
                            if (close) {
                                delegate.onSwipeBackLayoutExecuted();
                            } else {
                                delegate.onSwipeBackLayoutCancel();
                            }
                        });
            }
            return true;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            int x = (int) getChildAt(0).getTranslationX();
            if (!needShadow || shadowResId == 0 || x <= 0) {
                return;
            }
            if (shadow == null) {
                shadow = getContext().getDrawable(shadowResId);
            }
            shadow.setBounds(x - shadow.getIntrinsicWidth(), 0, x, getHeight());
            shadow.setAlpha(shadowAlphaGradient ? (int) (255 * (1 - (float) x / getWidth())) : 255);
            shadow.draw(canvas);
        }
    }
}
