// Stand-in for SpringView's SpringView (library not served): a pull-to-refresh container. Pulled down past its header (or
// called by callFresh) it runs onRefresh, pulled up past its footer onLoadmore, and springs back on onFinishFreshAndLoad.
package com.liaoinstan.springview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.liaoinstan.springview.container.EdgeView;

public class SpringView extends ViewGroup {
    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** FOLLOW: the header and footer move with the content. */
    public enum Type { FOLLOW }

    /** Which pulls are taken: BOTH (refresh and load more) or BOTTOM (load more only). */
    public enum Give { BOTH, BOTTOM }

    private final int touchSlop;
    private OnFreshListener listener;
    private Type type = Type.FOLLOW;
    private Give give = Give.BOTH;
    private EdgeView header;
    private EdgeView footer;
    private boolean enableFooter = true;
    private boolean busy;
    private EdgeView pulled;
    private float downY;
    private float lastY;
    private ValueAnimator spring;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public Type getType() {
        return type;
    }

    /**
     * Only FOLLOW exists here, and nothing but getType reads the type. The real SpringView also
     * offers OVERLAP, which lays out its header and footer differently.
     */
    public void setType(Type type) {
        this.type = type;
    }

    public Give getGive() {
        return give;
    }

    public void setGive(Give give) {
        this.give = give;
    }

    public void setHeader(EdgeView header) {
        this.header = swap(this.header, header);
    }

    public EdgeView getFooter() {
        return footer;
    }

    public void setFooter(EdgeView footer) {
        this.footer = swap(this.footer, footer);
    }

    public void setEnableFooter(boolean enableFooter) {
        this.enableFooter = enableFooter;
    }

    public void callFresh() {
        if (!busy) {
            start(true);
        }
    }

    public void onFinishFreshAndLoad() {
        busy = false;
        for (EdgeView edge : new EdgeView[]{header, footer}) {
            if (edge != null) {
                edge.onState(EdgeView.IDLE);
            }
        }
        springTo(0);
    }

    /** Shows the header for a moment (DefaultHeader does so with a new tip), unless a pull or refresh is on. */
    public void peekHeader() {
        if (busy || pulled != null || header == null) {
            return;
        }
        springTo(-header.getHeight());
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!busy && pulled == null) {
                    springTo(0);
                }
            }
        }, 1500);
    }

    private EdgeView swap(EdgeView old, EdgeView now) {
        if (old != null) {
            removeView(old);
        }
        if (now != null) {
            addView(now);
        }
        return now;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(exactWidth, child == header || child == footer
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = content();
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        if (header != null) {
            header.layout(0, -header.getMeasuredHeight(), width, 0);
        }
        if (footer != null) {
            footer.layout(0, height, width, height + footer.getMeasuredHeight());
        }
    }

    private boolean canPull(EdgeView edge, int direction) {
        View content = content();
        boolean given = direction > 0 ? enableFooter : give == Give.BOTH;
        return !busy && given && edge != null && content != null && !content.canScrollVertically(direction);
    }

    private boolean startPull(float y) {
        if (y - downY > touchSlop && canPull(header, -1)) {
            pulled = header;
        } else if (downY - y > touchSlop && canPull(footer, 1)) {
            pulled = footer;
        }
        lastY = y;
        return pulled != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulled == null) {
            return startPull(ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulled == null && !startPull(ev.getY())) {
                    break;
                }
                int y = getScrollY() - (int) ((ev.getY() - lastY) / 2);
                lastY = ev.getY();
                y = pulled == header ? Math.min(0, y) : Math.max(0, y);
                scrollTo(0, y);
                pulled.onState(Math.abs(y) >= pulled.getHeight() ? EdgeView.READY : EdgeView.IDLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulled != null) {
                    boolean far = Math.abs(getScrollY()) >= pulled.getHeight();
                    boolean top = pulled == header;
                    pulled = null;
                    if (far) {
                        start(top);
                    } else {
                        springTo(0);
                    }
                }
                break;
        }
        return true;
    }

    private void start(boolean top) {
        busy = true;
        EdgeView edge = top ? header : footer;
        if (edge != null) {
            edge.onState(EdgeView.WORKING);
            springTo(top ? -edge.getHeight() : edge.getHeight());
        }
        if (listener != null) {
            if (top) {
                listener.onRefresh();
            } else {
                listener.onLoadmore();
            }
        }
    }

    private void springTo(int y) {
        if (spring != null) {
            spring.cancel();
        }
        spring = ValueAnimator.ofInt(getScrollY(), y).setDuration(250);
        spring.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        spring.start();
    }
}
