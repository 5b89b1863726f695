package com.galvitro.zxread.activity.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.Screens;
import com.galvitro.zxread.TestAccounts;
import com.galvitro.zxread.activity.fragment.HomeFragmentTest;
import com.galvitro.zxread.activity.web.WebDetailActivity;
import com.galvitro.zxread.net.request.AddCommentRequest;
import com.galvitro.zxread.net.response.ArticalCommentOneResponse;
import com.galvitro.zxread.utils.ActivityNavigator;
import com.galvitro.zxread.utils.JsShareBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import zxread.device.Device;

@RunWith(Device.Phone.class)
public class CommentActivityTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    static String text(RecyclerView list, int row, int id) {
        list.scrollToPosition(row);
        // The scroll lays out the row only after the looper idles. Without the idle, the holder
        // can be null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void articlesCommentsTakeANewOneOnTopLikeItOnceAndOpenItsReplies() throws Exception {
        TestAccounts.signInNewUser();
        ActivityNavigator.instance.openWebDetail(Screens.host(), Screens.url("zxyd/art/1001.html?articleID=1001"));
        // The article page's WebView exposes a JsShareBridge under "mobile". openAllComments is
        // called on it directly, in place of the page's script.
        WebDetailActivity article = Screens.follow();
        ((JsShareBridge) shadowOf(article.<android.webkit.WebView>findViewById(R.id.web_detail)).getJavascriptInterface("mobile"))
                .openAllComments("1001");
        CommentActivity comments = Screens.follow();
        RecyclerView list = comments.findViewById(R.id.comment_listview);

        comments.findViewById(R.id.web_art_detail_write).performClick();
        // The new comment must come back as row 0.
        Screens.writeComment(comments, "第一次来评论");
        assertEquals("第一次来评论", text(list, 0, R.id.item_comment_user_comment_content));

        // The first tap likes the comment and shows 1. The second tap hits the like image and only
        // toasts "您已赞过"; the count stays 1.
        Screens.tapRow(list, 0, R.id.item_comment_user_zan_num);
        assertEquals("1", text(list, 0, R.id.item_comment_user_zan_num));
        Screens.tapRow(list, 0, R.id.item_comment_user_zan_img);
        assertEquals("您已赞过", ShadowToast.getTextOfLatestToast());
        // After a pause and resume, the list still shows the like.
        Screens.comeBack(comments);
        assertEquals("1", text(list, 0, R.id.item_comment_user_zan_num));

        Screens.tapRow(list, 0, R.id.item_comment_layout);
        Intent replies = Screens.started();
        assertEquals(CommentTwoActivity.class.getName(), replies.getComponent().getClassName());
        // The replies page receives the article id and the tapped comment as extras.
        assertEquals("1001", replies.getStringExtra("articleId"));
        assertEquals("第一次来评论", ((ArticalCommentOneResponse.DatasBean) replies.getSerializableExtra("mBean")).getContent());
    }

    /** A new user's eleven comments on the article ("第1条" the oldest), its comment page open. */
    private static CommentActivity elevenComments(String article) throws Throwable {
        String openId = TestAccounts.signInNewUser();
        // Eleven comments is one more than the 10 rows of the first page. "第11条" is the newest.
        for (int i = 1; i <= 11; i++) Screens.call("COMMENT_ONE_ADD", new AddCommentRequest(openId, article, "第" + i + "条", "", ""));
        ActivityNavigator.instance.openComment(Screens.host(), article);
        return Screens.follow();
    }

    @Test
    public void theListScrolledRightAfterComingBackFromTheRepliesReloadsInOrder() throws Throwable {
        CommentActivity comments = elevenComments("1006");
        RecyclerView list = comments.findViewById(R.id.comment_listview);
        Screens.tapRow(list, 0, R.id.item_comment_layout);
        // No settle here, so the reload on resume and the pull run at the same time. The list must
        // still end up with 10 rows, newest first.
        Screens.returnTo(comments);
        HomeFragmentTest.pull(list, -600);
        Screens.settle();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("第11条", text(list, 0, R.id.item_comment_user_comment_content));
    }

    @Test
    public void theCommentBoxOpenWhenThePageIsRecreatedGoesAndOpensAgainOnATap() throws Exception {
        TestAccounts.signInNewUser();
        ActivityNavigator.instance.openComment(Screens.host(), "1002");
        // Built directly, not through follow(), so it can be recreated. Because it is not in
        // Screens' list, it is destroyed by hand at the end.
        ActivityController<CommentActivity> page = Robolectric.buildActivity(CommentActivity.class, Screens.started()).setup();
        page.get().findViewById(R.id.web_art_detail_write).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        page.recreate(); // the phone turns
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After recreation, the comment box is not brought back.
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag("commentDialog"));

        page.get().findViewById(R.id.web_art_detail_write).performClick();
        Screens.writeComment(page.get(), "转过来再写");
        assertEquals("转过来再写", text(page.get().findViewById(R.id.comment_listview), 0, R.id.item_comment_user_comment_content));
        page.pause().stop().destroy();
    }

    @Test
    public void loadingMoreBringsTheNextPageOfComments() throws Throwable {
        CommentActivity comments = elevenComments("1005");
        RecyclerView list = comments.findViewById(R.id.comment_listview);
        assertEquals(10, list.getAdapter().getItemCount());

        // The second page adds only the 11th comment, the oldest, as row 10.
        comments.onLoadmore();
        Screens.settle();
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("第1条", text(list, 10, R.id.item_comment_user_comment_content));
    }
}
