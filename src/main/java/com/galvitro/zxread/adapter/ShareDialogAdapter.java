/*
 * Shows share targets in a dialog list. Each BottomShareEntity supplies a tag, an image resource
 * and a label, and a tap on an item calls OnItemSelectedListener with the tapped view and its
 * position. The LayoutInflater is created lazily through InflaterProvider, using the constructor's
 * context. Intrinsics checks throw on a null context, list, listener, view group or holder.
 */
package com.galvitro.zxread.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvitro.zxread.R;
import com.galvitro.zxread.adapter.holder.ShareViewHolder;
import com.galvitro.zxread.bean.BottomShareEntity;
import com.galvitro.zxread.listener.OnItemSelectedListener;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 分享弹框适配器
 */
public final class ShareDialogAdapter extends RecyclerView.Adapter<ShareViewHolder> {

    private final Context context;
    private final List<BottomShareEntity> list;

    private OnItemSelectedListener listener;

    public final void setListener(OnItemSelectedListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
    }

    private final Lazy mInflaterDelegate;

    private final LayoutInflater getMInflater() {
        return (LayoutInflater) mInflaterDelegate.getValue();
    }

    public ShareDialogAdapter(@NonNull final Context context,
            @NonNull List<BottomShareEntity> mutableList) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(mutableList, "mutableList");
        this.context = context;
        list = mutableList;
        // The context is handed straight to the provider once it is known, so the lazy inflater
        // never depends on a field assigned later.
        mInflaterDelegate = LazyKt.lazy(new InflaterProvider(context));
    }


    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        final View inflate =
                getMInflater().inflate(R.layout.item_share_dialog_layout, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate,
                "mInflater.inflate(R.layo\u2026g_layout,viewGroup,false)");
        return new ShareViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The entity's tag is stored on the layout view, which is the same view passed to
        // onItemSelected when it is tapped.
        holder.getMShareLayout().setTag(list.get(position).getTag());
        // Image and label are looked up from the list by position for each bind, so the row
        // matches the current list content.
        holder.getMShareTopImage().setImageResource(list.get(position).getTopImageRes());
        holder.getMShareText().setText(list.get(position).getBottomText());
        holder.getMShareLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener is read at tap time. If none is set, the tap is ignored.
                OnItemSelectedListener listener = getListener(ShareDialogAdapter.this);
                if (listener != null) {
                    Intrinsics.checkExpressionValueIsNotNull(view, "it");
                    listener.onItemSelected(view, position);
                }
            }
        });
    }


    public static final OnItemSelectedListener getListener(ShareDialogAdapter adapter) {
        return adapter.listener;
    }
}
