// Stand-in for SpringView's default footer (library not served): shows the pull-up (load more) state.
package com.liaoinstan.springview.container;

import android.content.Context;

public class DefaultFooter extends EdgeView {
    public DefaultFooter(Context context) {
        super(context, "上拉加载更多", "松开加载", "正在加载...");
    }
}
