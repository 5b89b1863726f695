/*
 * Turns a list of task beans into RecyclerView rows that each show a task's title, reward or
 * claimed state, and progress. onCreateViewHolder hands off to createItemViewHolder, which
 * inflates the item layout into a FuliTaskViewHolder. onBindViewHolder casts to that holder and
 * calls bindTaskItem, which styles and fills the row from the bean's counters. The listener from
 * setListener is read only when a row is clicked, so it can be set or replaced after rows are
 * bound.
 */
package com.galvitro.zxread.adapter;

import com.galvitro.zxread.adapter.holder.FuliTaskViewHolder;
import com.galvitro.zxread.listener.OnItemLongClickListener;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvitro.zxread.R;
import com.galvitro.zxread.net.response.UserFuliTaskListResponse;

import java.util.List;

public final class TaskListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UserFuliTaskListResponse.TaskListBean> list;
    private LayoutInflater inflater;
    /**
     * Read at click time; while it is null, clicks on a row do nothing.
     */
    private OnItemLongClickListener listener;

    public final void setListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }

    public TaskListAdapter(Context context, List<UserFuliTaskListResponse.TaskListBean> list) {
        super();
        this.context = context;
        this.list = list;
        // Built once from the context and reused for every row inflated.
        inflater = LayoutInflater.from(context);
    }

    public FuliTaskViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(
                R.layout.item_user_fuli_task_list_layout,parent,false
                );
        return new FuliTaskViewHolder(view);
    }

    public int getItemCount() {
        // A null list gives zero rows, so bindTaskItem is never reached with a null list.
        return list != null ? list.size() : 0;
    }

    /**
     * The position is captured final for the click callback and is the one current at bind time. A
     * null bean skips all work, so a recycled row then keeps what its last bind set.
     */
    public void bindTaskItem(FuliTaskViewHolder holder, final int position) {
        UserFuliTaskListResponse.TaskListBean bean = list.get(position);

        if(bean != null) {
            // Appending "" turns a null name into the text "null" rather than throwing.
            String name = bean.getName() + "";
            int reward = bean.getReward();
            int rewardtype = bean.getRewardtype();
            int successnum = bean.getSuccessnum();
            int turnindex = bean.getTurnindex();

            String descStr = "";

            // The task counts as claimed when the two counters match: turnindex 3 and successnum 3
            // give "已领取". For 2 and 3 with rewardtype 0 and reward 50 the text is "50金币"; any
            // other rewardtype gives "50零钱".
            if(turnindex == successnum) {
                descStr = "已领取";
            }else{
                if(rewardtype == 0){
                    descStr = reward + "" + "金币";
                }else{
                    descStr = reward + "" + "零钱";
                }
            }

            // Styling tests the text rather than the counters, so this literal must stay the same
            // as the one assigned above.
            if("已领取".equals(descStr)) {
                if(holder != null) {
                    if (holder.getTaskDesc() != null)
                        holder.getTaskDesc().setTextColor(Color.parseColor("#999999"));
                }

                if(holder != null) {
                    if (holder.getDescLayout() != null)
                        holder.getDescLayout().setBackground(context.getResources().getDrawable(R.drawable.drawable_user_fuli_task_list_jinbi_shape_disable));
                }

                if(holder != null) {
                    if (holder.getDescImage() != null)
                        holder.getDescImage().setVisibility(View.GONE);
                }
            }else{
                // Each branch sets the color, background and icon visibility, so a recycled row
                // never keeps the other state's look.
                if(holder != null) {
                    if (holder.getTaskDesc() != null)
                        holder.getTaskDesc().setTextColor(Color.parseColor("#FE6F61"));
                }

                if(holder != null) {
                    if (holder.getDescLayout() != null)
                        holder.getDescLayout().setBackground(context.getResources().getDrawable(R.drawable.drawable_user_fuli_task_list_jinbi_shape));
                }

                if(holder != null) {
                    if (holder.getDescImage() != null)
                        holder.getDescImage().setVisibility(View.VISIBLE);
                }
            }

            if(holder != null) {
                if (holder.getTaskTitle() != null)
                    holder.getTaskTitle().setText(name);
            }

            if(holder != null) {
                if (holder.getTaskDesc() != null)
                    holder.getTaskDesc().setText(descStr);
            }

            if(holder != null) {
                if (holder.getTaskResult() != null)
                    holder.getTaskResult().setText(turnindex + "/" + successnum);
            }

            if(holder != null) {
                if (holder.getTaskLayout() != null)
                    holder.getTaskLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            OnItemLongClickListener listener = TaskListAdapter.this.listener;
                            if (listener != null) {
                                listener.onItemLongClick(v, position);
                            }

                        }
                    });
            }
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever returns FuliTaskViewHolder.
        bindTaskItem((FuliTaskViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }
}
