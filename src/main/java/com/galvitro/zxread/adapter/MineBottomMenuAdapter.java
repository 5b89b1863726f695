/*
 * Fills the personal-center bottom menu. Each BottomBean supplies an icon URL, a title and a
 * red-dot flag, and a row tap is passed to an OnItemLongClickListener with its position. The
 * LayoutInflater is created lazily on the first onCreateViewHolder through the inner
 * MenuInflaterProvider, which reads context through getContext. The constructor and setListener
 * reject null arguments through Intrinsics checks, which throw at once.
 */
package com.galvitro.zxread.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.galvitro.zxread.R;
import com.galvitro.zxread.adapter.holder.MineMenuViewHolder;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.listener.OnItemLongClickListener;
import com.galvitro.zxread.net.response.MineInfoResponse.DatasBean.MenuBean.BottomBean;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * 个人中心列表
 */
public final class MineBottomMenuAdapter extends RecyclerView.Adapter<MineMenuViewHolder> {

    /**
     * Refers to the same object as context, since both are assigned from the constructor argument.
     */
    private final Context mContext;
    private final Context context;
    private final List<BottomBean> menuItems;

    private OnItemLongClickListener listener;

    public final void setListener(OnItemLongClickListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
    }

    /**
     * This initializer runs before the constructor body assigns context, so context is still null
     * here. It works only because the provider calls getContext when the lazy value is first read,
     * not when the provider is created.
     */
    private final Lazy mInflaterDelegate = LazyKt.lazy(new MenuInflaterProvider());

    private final LayoutInflater getMInflater() {
        return (LayoutInflater) mInflaterDelegate.getValue();
    }


    @Override
    public MineMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View childView =
                getMInflater().inflate(R.layout.item_mine_bottom_menu_layout, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(childView,
                "mInflater.inflate(R.layo\u2026menu_layout,parent,false)");
        return new MineMenuViewHolder(childView);
    }

    @Override
    public int getItemCount() {
        // menuItems was checked non-null in the constructor, so no null guard is needed.
        return menuItems.size();
    }

    @Override
    public void onBindViewHolder(MineMenuViewHolder holder, final int position) {
        BottomBean datasBeanMenuBean = menuItems.get(position);
        // holder is declared as MineMenuViewHolder, so this check only filters out a null holder.
        if (holder instanceof MineMenuViewHolder) {
            // URL and title are concatenated with "", so a null value becomes the text "null"
            // instead of throwing.
            String picUrl = "" + datasBeanMenuBean.getPicUrl();
            // Loads with the application context from MyApplication, not the adapter's context.
            Glide.with(MyApplication.Companion.getMappContext()).load(picUrl).into(holder.getMMineMenuImage());
            String title = "" + datasBeanMenuBean.getTitle();
            holder.getMMineMenuText().setText(title);
            // The red dot shows only when the flag's string form is exactly "1". For example, 1 or
            // "1" shows it, while 0, null or "01" hides it.
            if (Intrinsics.areEqual("" + datasBeanMenuBean.getRedDotSign(), "1")) {
                holder.getMMineMenuRedDot().setVisibility(View.VISIBLE);
            } else {
                holder.getMMineMenuRedDot().setVisibility(View.GONE);
            }
            holder.getMMineMenuLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The listener is read at tap time through the static accessor, so a listener
                    // set after binding still receives the tap. A null listener makes the tap do
                    // nothing.
                    OnItemLongClickListener listeners = getListener(MineBottomMenuAdapter.this);
                    if (listeners != null) {
                        listeners.onItemLongClick(view, position);
                    }
                }
            });
        }
    }


    public static final OnItemLongClickListener getListener(MineBottomMenuAdapter adapter) {
        return adapter.listener;
    }


    public MineBottomMenuAdapter(Context context,
            List<BottomBean> list) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.context = context;
        mContext = this.context;
        menuItems = list;

    }

    /**
     * An inner class rather than a static nested one, so invoke can call getContext on the
     * enclosing adapter.
     */
    final class MenuInflaterProvider extends Lambda<LayoutInflater> implements Function0<LayoutInflater> {
        @Override
        public final LayoutInflater invoke() {
            return LayoutInflater.from(getContext());
        }

        MenuInflaterProvider() {
            super(0);
        }
    }

    public final Context getContext() {
        return this.context;
    }
}
