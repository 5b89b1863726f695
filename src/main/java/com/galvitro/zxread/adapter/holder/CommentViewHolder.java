/*
 * Holds the views of one comment row, looked up once so an adapter can fill them through getters.
 * These are the container layout, avatar, like icon and count, nickname, comment text and time.
 * There is also a text for the comment's total number of replies or comments. All lookups run in
 * the constructor against the inflated row view. The class only keeps references; it does not set
 * text, images or click handlers itself.
 */
package com.galvitro.zxread.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvitro.zxread.R;

public final class CommentViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout getLayout() {
        return layout;
    }

    private LinearLayout layout;

    public ImageView getUserHeader() {
        return userHeader;
    }

    private ImageView userHeader;

    public ImageView getZanImage() {
        return zanImage;
    }

    private ImageView zanImage;

    public TextView getZanNum() {
        return zanNum;
    }

    private TextView zanNum;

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

    public TextView getAllCommentNum() {
        return allCommentNum;
    }

    private TextView allCommentNum;

    /**
     * Each field is the result of findViewById on the given view using this row's ids. A field is
     * null when its id is absent from the inflated layout, so callers should check the getter's
     * result.
     */
    public CommentViewHolder(View view) {
        super(view);

        if(view == null){
            layout = null;
        }else{
            layout = view.findViewById(R.id.item_comment_layout);
        }

        if(view == null){
            userHeader = null;
        }else{
            userHeader = view.findViewById(R.id.item_comment_user_header);
        }

        if(view == null){
            zanImage = null;
        }else{
            zanImage = view.findViewById(R.id.item_comment_user_zan_img);
        }

        if(view == null){
            zanNum = null;
        }else{
            zanNum = view.findViewById(R.id.item_comment_user_zan_num);
        }

        if(view == null){
            nick = null;
        }else{
            nick = view.findViewById(R.id.item_comment_user_nick);
        }

        if(view == null){
            content = null;
        }else{
            content = view.findViewById(R.id.item_comment_user_comment_content);
        }

        if(view == null){
            time = null;
        }else{
            time = view.findViewById(R.id.item_comment_user_comment_time);
        }

        if(view == null){
            allCommentNum = null;
        }else{
            // This view is not in the second-style comment row and is the one extra field that row
            // lacks.
            allCommentNum = view.findViewById(R.id.item_comment_user_all_comment_num);
        }

    }
}
