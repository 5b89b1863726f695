/*
 * Holds the views of one second-style comment row, found once so binding code can reach them
 * through getters without repeated lookups. These are the container layout, the user's avatar, the
 * nickname, the comment text, the time, and the like icon and count. Every lookup happens in the
 * constructor against the row view it is given. Nothing here sets content or handles clicks; an
 * adapter reads the getters and fills them.
 */
package com.galvitro.zxread.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvitro.zxread.R;

public final class CommentTwoViewHolder extends RecyclerView.ViewHolder { //final 不能被修饰为抽象类

    public LinearLayout getLayout() {
        return layout;
    }

    private LinearLayout layout;

    public ImageView getUserHeader() {
        return userHeader;
    }

    private ImageView userHeader;

    public TextView getNick() {
        return nick;
    }

    private TextView nick;

    public TextView getContent() {
        return content;
    }

    private TextView content;

    public TextView getTime() {
        return time;
    }

    private TextView time;

    public ImageView getZanImage() {
        return zanImage;
    }

    private ImageView zanImage;

    public TextView getZanNum() {
        return zanNum;
    }

    private TextView zanNum;

    /**
     * Each field stores findViewById on the given row view. An id missing from that layout leaves
     * the field null, so binding code has to check a getter before using it.
     */
    public CommentTwoViewHolder(View view) {
        super(view);

        if(view == null){
            layout = null;
        }else{
            layout = view.findViewById(R.id.item_comment_two_layout_parent);
        }

        if(view == null){
            userHeader = null;
        }else{
            userHeader = view.findViewById(R.id.item_comment_two_user_header);
        }

        if(view == null){
            nick = null;
        }else{
            nick = view.findViewById(R.id.item_comment_two_user_nick);
        }

        if(view == null){
            content = null;
        }else{
            content = view.findViewById(R.id.item_comment_two_user_content);
        }

        if(view == null){
            time = null;
        }else{
            time = view.findViewById(R.id.item_comment_two_user_time);
        }

        if(view == null){
            zanImage = null;
        }else{
            zanImage = view.findViewById(R.id.item_comment_two_user_zan_img);
        }

        if(view == null){
            zanNum = null;
        }else{
            zanNum = view.findViewById(R.id.item_comment_two_user_zan_num);
        }
    }
}
