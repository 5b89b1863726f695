// Stand-in for NewbieGuide's RelativeGuide (library not served): a guide layout put on one side (Gravity LEFT, TOP,
// RIGHT or BOTTOM) of the highlighted view, padding pixels away from it (a negative padding overlaps it).
package com.app.hubert.guide.model;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RelativeGuide {
    private final int layout;
    private final int gravity;
    private final int padding;

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }

    public View inflate(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /** Lays the inflated guide out beside the highlight, both in the parent's coordinates. */
    public void place(View guide, Rect highlight) {
        int width = guide.getMeasuredWidth();
        int height = guide.getMeasuredHeight();
        int x = highlight.left;
        int y = highlight.top;
        switch (gravity) {
            case Gravity.LEFT:
                x = highlight.left - padding - width;
                break;
            case Gravity.RIGHT:
                x = highlight.right + padding;
                break;
            case Gravity.TOP:
                y = highlight.top - padding - height;
                break;
            default:
                y = highlight.bottom + padding;
        }
        if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM) {
            // above or below the highlight, kept on the screen
            x = Math.max(0, Math.min(x, ((View) guide.getParent()).getWidth() - width));
        }
        guide.layout(x, y, x + width, y + height);
    }
}
