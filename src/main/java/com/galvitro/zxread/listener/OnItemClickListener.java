/*
 * Callback passing the clicked item's view and its position.
 */
package com.galvitro.zxread.listener;

import android.view.View;

/**
 * 公共Item点击的监听事件
 */

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
