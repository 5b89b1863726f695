package com.galvitro.zxread.activity.comment;

import static com.galvitro.zxread.activity.comment.CommentActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.Screens;
import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.net.request.AddCommentRequest;
import com.galvitro.zxread.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import zxread.device.Device;

@RunWith(Device.Phone.class)
public class CommentTwoActivityTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    /** A new comment on the article with the replies given, and its reply page opened from the article's comments. */
    private static CommentTwoActivity repliesOfANewComment(String openId, String article, int replies) throws Throwable {
        // The server's reply carries the new comment's id in datas.cid.
        String cid = Screens.call("COMMENT_ONE_ADD", new AddCommentRequest(openId, article, "有人去过吗", "", ""))
                .getAsJsonObject("datas").get("cid").getAsString();
        // Passing the cid as the fourth argument makes each call a reply to that comment.
        for (int i = 1; i <= replies; i++) Screens.call("COMMENT_TWO_ADD", new AddCommentRequest(openId, article, "回复" + i, cid, ""));
        ActivityNavigator.instance.openComment(Screens.host(), article);
        CommentActivity comments = Screens.follow();
        // Tapping row 0 relies on the new comment being first in the article's comments.
        Screens.tapRow(comments.findViewById(R.id.comment_listview), 0, R.id.item_comment_layout);
        return Screens.follow();
    }

    @Test
    public void commentWithItsRepliesLikesAndANewReplyOnTop() throws Throwable {
        String openId = TestAccounts.signInNewUser();
        CommentTwoActivity page = repliesOfANewComment(openId, "1006", 1);
        assertEquals("有人去过吗", ((TextView) page.findViewById(R.id.reply_comment_one_user_content)).getText().toString());
        RecyclerView list = page.findViewById(R.id.comment_two_listview);
        assertEquals(1, list.getAdapter().getItemCount());

        // The first click likes the comment and shows 1. The second click needs no settle and only
        // toasts "您已赞过".
        page.findViewById(R.id.reply_comment_one_user_zan_layout).performClick();
        Screens.settle();
        assertEquals("1", ((TextView) page.findViewById(R.id.reply_comment_one_user_zan_num)).getText().toString());
        page.findViewById(R.id.reply_comment_one_user_zan_layout).performClick();
        assertEquals("您已赞过", ShadowToast.getTextOfLatestToast());

        // Liking a reply raises that reply's own count, not the comment's.
        Screens.tapRow(list, 0, R.id.item_comment_two_user_zan_img);
        assertEquals("1", text(list, 0, R.id.item_comment_two_user_zan_num));

        page.findViewById(R.id.web_art_detail_write).performClick();
        Screens.writeComment(page, "去过，很美");
        // The written reply goes to row 0, above "回复1", which makes 2 rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("去过，很美", text(list, 0, R.id.item_comment_two_user_content));
        assertEquals("回复1", text(list, 1, R.id.item_comment_two_user_content));
    }

    @Test
    public void loadingMoreBringsTheNextPageOfReplies() throws Throwable {
        String openId = TestAccounts.signInNewUser();
        // Eleven replies, so the first page shows 10 and loading more adds the 11th, "回复1", as row
        // 10.
        CommentTwoActivity page = repliesOfANewComment(openId, "1006", 11);
        RecyclerView list = page.findViewById(R.id.comment_two_listview);
        assertEquals(10, list.getAdapter().getItemCount());

        page.onLoadmore();
        Screens.settle();
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("回复1", text(list, 10, R.id.item_comment_two_user_content));
    }
}
