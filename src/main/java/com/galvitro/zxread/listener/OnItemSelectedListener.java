/*
 * Callback passing the selected item's view and its position.
 */
package com.galvitro.zxread.listener;

import android.view.View;

/** 公共Item选中的监听事件
 */

public interface OnItemSelectedListener {
    void onItemSelected(View view, int position);
}
