/*
 * Keeps the single text view of a load-more row so an adapter can change its label.
 */
package com.galvitro.zxread.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvitro.zxread.R;

public class PopLoadMoreViewHolder extends RecyclerView.ViewHolder {

    public TextView typeText;

    public PopLoadMoreViewHolder(View view) {
        super(view);
        // Looked up directly on the view, with no null branch like the comment holders have.
        typeText = view.findViewById(R.id.tv_pop_load_more_type);
    }
}
