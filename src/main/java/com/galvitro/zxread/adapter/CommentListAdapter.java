/*
 * Renders first-level comments from the list given to the constructor: avatar through Glide,
 * nickname, text, time, like state and count, and reply count. The list reference is stored, not
 * copied, so changes the caller makes appear once the adapter is notified. Each view taken from
 * the holder is null-checked, so a row missing a view skips that part instead of crashing. Taps on
 * the row, the like icon and the like count all reach the same OnItemLongClickListener with the
 * row position, so the receiver must tell them apart by the View it is handed.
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
import com.galvitro.zxread.adapter.holder.CommentViewHolder;
import com.galvitro.zxread.listener.OnItemLongClickListener;
import com.galvitro.zxread.net.response.ArticalCommentOneResponse;

import java.util.List;

public final class CommentListAdapter extends RecyclerView.Adapter<CommentViewHolder> {

    private final String TAG = "CommentListAdapter";

    private Context context;
    private LayoutInflater inflater;
    private List<ArticalCommentOneResponse.DatasBean> list;

    private OnItemLongClickListener listener;

    /**
     * Static accessor for the listener field. It returns whatever setListener last stored, which
     * is null until it is called.
     */
    public static final OnItemLongClickListener getListener(CommentListAdapter adapter) {
        return adapter.listener;
    }

    public final void setListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }

    public CommentListAdapter(Context context, List<ArticalCommentOneResponse.DatasBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null branch would build a holder around a null view. The constructor always assigns
        // inflater, so this is only a guard.
        return new CommentViewHolder(inflater != null ? inflater.inflate(R.layout.item_comment_list_one_layout, parent, false) : null);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, final int position) {
        if (holder != null) {
            // datasBean stays null when the list is null, and each field read below has a fallback
            // for that case.
            ArticalCommentOneResponse.DatasBean datasBean = null;
            if (list != null) {
                datasBean = list.get(position);
            }
            // Glide loads the avatar as a bitmap into the header view. A null URL, or a missing
            // bean, is passed to Glide unchanged.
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
                // The time is turned into text by concatenation, so a missing bean shows "null".
                holder.getTime().setText("" + (datasBean != null ? datasBean.getTime() : null));
            }
            // An isZan of 0 means not liked: grey outline icon and grey count. Any other value, or
            // a missing bean, gives the red liked icon and red count.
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
            // Zero likes shows the label "赞" instead of "0". For example, an upCount of 12 shows
            // "12", and a missing bean shows "null".
            if (datasBean != null && datasBean.getUpCount() == 0) {
                if (holder.getZanNum() != null) {
                    holder.getZanNum().setText("赞");
                }
            } else {
                if (holder.getZanNum() != null) {
                    holder.getZanNum().setText("" + (datasBean != null ? datasBean.getUpCount() : null));
                }
            }

            // Zero replies shows just "回复". For example, a commentCount of 3 shows "3回复".
            if (datasBean != null && datasBean.getCommentCount() == 0) {
                if (holder.getAllCommentNum() != null) {
                    holder.getAllCommentNum().setText("回复");
                }
            } else {
                if (holder.getAllCommentNum() != null) {
                    holder.getAllCommentNum().setText("" + (datasBean != null ? datasBean.getCommentCount() : null) + "回复");
                }
            }

            // Click listeners are attached again on every bind, replacing those from the row this
            // holder showed before. A recycled holder therefore reports its current position.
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

            // The like icon and the like count get the same callback as the whole row. Only the
            // View argument reveals which one was tapped.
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
