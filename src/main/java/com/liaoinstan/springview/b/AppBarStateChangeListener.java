package com.liaoinstan.springview.b;

import android.support.design.widget.AppBarLayout;

/**
 * AppBar状态切换监听器
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    private a_3 ex = a_3.IDLE;

    public enum a_3 {
        EXPANDED,
        COLLAPSED,
        IDLE;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (ex != a_3.EXPANDED) {
                a(appBarLayout, a_3.EXPANDED);
            }
            ex = a_3.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (ex != a_3.COLLAPSED) {
                a(appBarLayout, a_3.COLLAPSED);
            }
            ex = a_3.COLLAPSED;
        } else {
            if (ex != a_3.IDLE) {
                a(appBarLayout, a_3.IDLE);
            }
            ex = a_3.IDLE;
        }
    }

    public abstract void a(AppBarLayout appBarLayout, a_3 state);
}
