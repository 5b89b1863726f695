// Stand-in for SpringView's default header (library not served): shows the pull-down state, and with showTip(tip) shows the
// tip its caller sets (the result of the last refresh) for a moment.
package com.liaoinstan.springview.container;

import android.content.Context;

import com.liaoinstan.springview.widget.SpringView;

public class DefaultHeader extends EdgeView {
    public DefaultHeader(Context context) {
        super(context, "下拉刷新", "松开刷新", "正在刷新...");
    }

    public void showTip(String tip) {
        setText(tip);
        if (getParent() instanceof SpringView) {
            ((SpringView) getParent()).peekHeader();
        }
    }
}
