/*
 * Wraps a row view with no fields, for rows that need no binding.
 */
package com.galvitro.zxread.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View view) {
        super(view);
    }
}
