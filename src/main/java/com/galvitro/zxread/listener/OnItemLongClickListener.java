/*
 * Callback passing the long-pressed item's view and its position.
 */
package com.galvitro.zxread.listener;

import android.view.View;

/**
 * 公共长按Item的监听事件
 */

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
