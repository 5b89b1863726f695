// Stand-in for NewbieGuide's Controller (library not served): lays the guide pages one after another over the activity
// (dimmed, the highlighted views left clear, the guide layouts beside them) as often as the label's count allows, moves
// on at a tap and takes the guide away at the end or on remove().
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Controller {
    private final Activity activity;
    private final String label;
    private final OnGuideChangedListener listener;
    private final List<GuidePage> pages;
    private final int showCounts;
    private ViewGroup content;
    private Layer layer;
    private int index;

    /** showCounts: how many times this label is shown in all, or below 0 for always. */
    public Controller(Activity activity, String label, OnGuideChangedListener listener, List<GuidePage> pages, int showCounts) {
        this.activity = activity;
        this.label = label;
        this.listener = listener;
        this.pages = pages;
        this.showCounts = showCounts;
    }

    public void show() {
        SharedPreferences counts = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        int shown = counts.getInt(label, 0);
        if (pages.isEmpty() || (showCounts >= 0 && shown >= showCounts)) {
            return;
        }
        counts.edit().putInt(label, shown + 1).apply();
        content = activity.findViewById(android.R.id.content);
        content.post(() -> {
            if (!activity.isFinishing()) {
                index = 0;
                showPage();
                if (listener != null) {
                    listener.onShowed(this);
                }
            }
        });
    }

    public void remove() {
        index = pages.size() - 1;
        next();
    }

    private void showPage() {
        GuidePage page = pages.get(index);
        layer = new Layer(activity, page);
        content.addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (page.getEnterAnimation() != null) {
            layer.startAnimation(page.getEnterAnimation());
        }
    }

    private void next() {
        if (layer == null) {
            return;
        }
        if (pages.get(index).getExitAnimation() != null) {
            layer.startAnimation(pages.get(index).getExitAnimation());
        }
        content.removeView(layer);
        layer = null;
        if (++index < pages.size()) {
            showPage();
        } else if (listener != null) {
            listener.onRemoved(this);
        }
    }

    @SuppressLint("ViewConstructor")
    private final class Layer extends FrameLayout {
        private final GuidePage page;
        private final List<View> guides = new ArrayList<>();
        private final List<Rect> holes = new ArrayList<>();
        private final Paint paint = new Paint();
        private final Path path = new Path();

        Layer(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            paint.setColor(page.getBackgroundColor());
            path.setFillType(Path.FillType.EVEN_ODD);
            for (HighlightOptions options : page.getHighlights().values()) {
                View guide = options.getRelativeGuide() == null ? null : options.getRelativeGuide().inflate(this);
                if (guide != null) {
                    addView(guide);
                }
                guides.add(guide);
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int[] origin = new int[2];
            int[] at = new int[2];
            getLocationInWindow(origin);
            holes.clear();
            path.reset();
            path.addRect(0, 0, right - left, bottom - top, Path.Direction.CW);
            int i = 0;
            for (Map.Entry<View, HighlightOptions> highlight : page.getHighlights().entrySet()) {
                View view = highlight.getKey();
                view.getLocationInWindow(at);
                Rect hole = new Rect(at[0] - origin[0], at[1] - origin[1], at[0] - origin[0] + view.getWidth(), at[1] - origin[1] + view.getHeight());
                holes.add(hole);
                path.addRect(hole.left, hole.top, hole.right, hole.bottom, Path.Direction.CW);
                View guide = guides.get(i++);
                if (guide != null) {
                    highlight.getValue().getRelativeGuide().place(guide, hole);
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                int i = 0;
                for (Map.Entry<View, HighlightOptions> highlight : page.getHighlights().entrySet()) {
                    View.OnClickListener click = highlight.getValue().getOnClickListener();
                    if (click != null && holes.get(i).contains((int) event.getX(), (int) event.getY())) {
                        click.onClick(highlight.getKey());
                    }
                    i++;
                }
                if (page.isEverywhereCancelable()) {
                    next();
                }
            }
            return true;
        }
    }
}
