/*
 * Renders second-level (reply) comments: avatar, nickname, text, time, and like state and count,
 * with no reply counter. Rows come from the list passed to the constructor. Every holder view is
 * null-checked before use. Taps on the row, the like icon and the like count all call the one
 * OnItemLongClickListener with the bound position, and the View passed along is what distinguishes
 * them.
 */
package com.galvitro.zxread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.galvitro.zxread.R;
import com.galvitro.zxread.adapter.holder.CommentTwoViewHolder;
import com.galvitro.zxread.listener.OnItemLongClickListener;
import com.galvitro.zxread.net.response.ArticalCommentTwoResponse;

import java.util.List;

public final class CommentTwoListAdapter extends RecyclerView.Adapter<CommentTwoViewHolder> {

    private final String TAG = "CommentTwoListAdapter";

    private Context context;
    private LayoutInflater inflater;
    private List<ArticalCommentTwoResponse.DatasBean> list;

    private OnItemLongClickListener listener;

    /**
     * Static accessor returning the current listener, or null if setListener has not been called.
     */
    public static final OnItemLongClickListener getListener(CommentTwoListAdapter adapter) {
        return adapter.listener;
    }

    public final void setListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }


    public CommentTwoListAdapter(Context context, List<ArticalCommentTwoResponse.DatasBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CommentTwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is always set in the constructor, so the null branch only guards and would
        // hand the holder a null view.
        return new CommentTwoViewHolder(inflater != null ? inflater.inflate(R.layout.item_comment_list_two_layout, parent, false) : null);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(final CommentTwoViewHolder holder, final int position) {
        // The bean is looked up before the holder check. An out-of-range position throws here even
        // when holder is null.
        ArticalCommentTwoResponse.DatasBean datasBean = null;
        if (list != null) {
            datasBean = list.get(position);
        }
        if (holder != null) {
            // The avatar bitmap is loaded by Glide into the header view. A null URL is passed on
            // as is.
            Glide.with(context).asBitmap().load(datasBean != null ? datasBean.getHeadImg() : null).into(holder.getUserHeader());
            String nick = datasBean != null ? datasBean.getUserName() : null;
            if (nick == null) {
                nick = "";
            }
            if (holder.getNick() != null) {
                holder.getNick().setText(nick);
            }
            String content = datasBean != null ? datasBean.getContent() : null;
            if (content == null) {
                content = "";
            }
            if (holder.getContent() != null) {
                holder.getContent().setText(content);
            }
            if (holder.getTime() != null) {
                // The time is shown through string concatenation, and is "null" when there is no
                // bean.
                holder.getTime().setText("" + (datasBean != null ? datasBean.getTime() : null));
            }
            // An isZan of 0 gives the grey outline icon and grey count. Any other value, or no
            // bean, gives the red liked look.
            if (datasBean != null && datasBean.getIsZan() == 0) {
                if (holder.getZanImage() != null) {
                    holder.getZanImage().setImageResource(R.drawable.ico_default_dianzan);
                }
                if (holder.getZanNum() != null) {
                    holder.getZanNum().setTextColor(Color.parseColor("#ABABAB"));
                }
            } else {
                if (holder.getZanImage() != null) {
                    holder.getZanImage().setImageResource(R.drawable.ico_dianzan);
                }
                if (holder.getZanNum() != null) {
                    holder.getZanNum().setTextColor(Color.parseColor("#EC472D"));
                }
            }
            // A count of zero shows "赞". Otherwise the number itself is shown, for example "5".
            if (datasBean != null && datasBean.getUpCount() == 0) {
                if (holder.getZanNum() != null) {
                    holder.getZanNum().setText("赞");
                }
            } else {
                if (holder.getZanNum() != null) {
                    holder.getZanNum().setText("" + (datasBean != null ? datasBean.getUpCount() : null));
                }
            }

            // Listeners are reattached on each bind, so a recycled holder reports the position it
            // was last bound to.
            if (holder.getLayout() != null) {
                holder.getLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemLongClick(v, position);
                        }
                    }
                });
            }

            // The icon and count share the row's callback, and the listener must inspect the View
            // to know a like was tapped.
            if (holder.getZanImage() != null) {
                holder.getZanImage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemLongClick(v, position);
                        }
                    }
                });
            }

            if (holder.getZanNum() != null) {
                holder.getZanNum().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemLongClick(v, position);
                        }
                    }
                });
            }
        }
    }
}
