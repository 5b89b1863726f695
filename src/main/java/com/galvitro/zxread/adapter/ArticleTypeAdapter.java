/*
 * Shows a list of article type names in a RecyclerView, with one item_pop_load_more_type row per
 * entry, and reports taps to a single listener. The caller supplies the list, and getItemCount
 * treats a null list as empty. setListener can be called before or after binding, because the
 * click handler reads the field only when a tap happens.
 */
package com.galvitro.zxread.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvitro.zxread.R;
import com.galvitro.zxread.adapter.holder.PopLoadMoreViewHolder;
import com.galvitro.zxread.listener.OnItemLongClickListener;
import com.galvitro.zxread.net.response.ArticleVideoTypeResponse;

import java.util.List;

public class ArticleTypeAdapter extends RecyclerView.Adapter<PopLoadMoreViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ArticleVideoTypeResponse.DatasBean> list;

    private OnItemLongClickListener listener;

    public ArticleTypeAdapter(Context context, List<ArticleVideoTypeResponse.DatasBean> items) {
        this.context = context;
        this.list = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public PopLoadMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_pop_load_more_type, parent, false);
        return new PopLoadMoreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PopLoadMoreViewHolder holder, final int position) {
        // The label is the art_typename of the entry at the bound position.
        holder.typeText.setText(list.get(position).getArt_typename());
        // A plain tap, not a long press, is forwarded through onItemLongClick with the position
        // captured at bind time. While no listener is set, the tap does nothing.
        holder.typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }
}
