/*
 * Shows the paged list of top-level comments for one article, lets the user like a comment, open
 * its replies, and post a new top-level comment. onInitView reads the article id from the
 * launching Intent and binds the RecyclerView adapter to commentList. Each onResume clears that
 * list and loads page 1 again, and a pull-up on the SpringView loads the next page. Every network
 * call follows the same path: a request object is wrapped in BaseRequest, serialized to JSON as
 * the "jdata" form field with a configured "opttype", and posted with xUtils. The callbacks then
 * change commentList and notify the adapter.
 */
package com.galvitro.zxread.activity.comment;

import kotlin.Lazy;
import kotlin.LazyKt;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;
import com.galvitro.zxread.R;
import com.galvitro.zxread.adapter.CommentListAdapter;
import com.galvitro.zxread.base.BaseActivity;
import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.listener.OnItemLongClickListener;
import com.galvitro.zxread.net.AppUrl;
import com.galvitro.zxread.net.request.AddCommentRequest;
import com.galvitro.zxread.net.request.GetCommentListRequest;
import com.galvitro.zxread.net.request.NewZanRequest;
import com.galvitro.zxread.net.response.ArticalCommentOneResponse;
import com.galvitro.zxread.net.response.BaseResponse;
import com.galvitro.zxread.net.response.CommentListOneResponse;
import com.galvitro.zxread.utils.ActivityNavigator;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.DeviceUtils;
import com.galvitro.zxread.utils.NetworkUtils;
import com.galvitro.zxread.widget.CommentDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public final class CommentActivity extends BaseActivity implements View.OnClickListener, SpringView.OnFreshListener, OnItemLongClickListener {

    private final String TAG = CommentActivity.class.getSimpleName();
    /**
     * Next page to request. onResume resets it to 1, onLoadmore raises it, a successful load
     * replaces it with the server's next page, and a failed load steps it back.
     */
    private int page = 1;
    /**
     * Replaced in onInitView by the "articalId" Intent extra, which is null when the extra or the
     * Intent is missing.
     */
    private String articalId = "0";
    /**
     * The same list instance is handed to the adapter, so every change here must be followed by an
     * adapter notify call.
     */
    private List<ArticalCommentOneResponse.DatasBean> commentList;
    private CommentListAdapter adapter;
    /**
     * The open id is read from account prefs through OpenidProvider on the first getOpenId call,
     * then cached for the life of the activity.
     */
    private final Lazy<String> mOpenIdLazy = LazyKt.lazy(OpenidProvider.INSTANCE);

    private final String getOpenId() {
        return mOpenIdLazy.getValue();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected int onInflaterLayout() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void onInitView() {
        initStatsBar(android.R.color.transparent);
        ((TextView) findViewById(R.id.tool_bar_normal_text)).setText("评论");
        ((ImageView) findViewById(R.id.tool_bar_normal_back)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.web_art_detail_write)).setOnClickListener(this);
        // The list must exist before the adapter is built below, because the adapter keeps this
        // reference.
        commentList = new ArrayList<ArticalCommentOneResponse.DatasBean>();
        Intent intent = getIntent();
        articalId = intent != null ? intent.getStringExtra("articalId") : null;
        ((RecyclerView) findViewById(R.id.comment_listview)).setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentListAdapter(this, commentList);
        adapter.setListener(this);
        ((RecyclerView) findViewById(R.id.comment_listview)).setAdapter(adapter);

        SpringView sv = (SpringView) findViewById(R.id.comment_springview);
        // The bottom footer is installed so that a pull-up reaches onLoadmore through this
        // activity as the listener.
        sv.setType(SpringView.Type.FOLLOW);
        sv.setGive(SpringView.Give.BOTTOM);
        sv.setFooter(new com.liaoinstan.springview.container.DefaultFooter(this));
        sv.setListener(this);
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network the existing list is kept. With one it is cleared and reloaded from
        // page 1, so returning to this screen never appends a second copy of page 1.
        if (NetworkUtils.isNetworkAvailable()) {
            if (commentList != null) {
                commentList.clear();
                adapter.notifyDataSetChanged();
            }
            page = 1;
            loadComments();
        }
    }

    /**
     * Requests one page of 10 top-level comments for articalId at the current page and appends any
     * results to the end of the list.
     */
    private void loadComments() {
        GetCommentListRequest pRequest = new GetCommentListRequest();
        pRequest.setOpenid(getOpenId());
        pRequest.setArt_id(articalId);
        pRequest.setPage(page + "");
        pRequest.setPagesize("10");
        pRequest.setTop_id("-1");

        BaseRequest<GetCommentListRequest> request = new BaseRequest<>(pRequest);
        String jData = new Gson().toJson(request);
        RequestParams req = new RequestParams(AppUrl.APP_URL);
        req.setHeader(AppConfig.instance.getHeaderName(), AppConfig.instance.getHeaderValue());
        req.addBodyParameter("opttype", AppConfig.instance.getCommentListOptType());
        req.addBodyParameter("jdata", jData);
        mPrint(this, TAG, "获取1级评论 url = " + AppUrl.APP_URL + "?opttype=COMMENT_ONE_GET&jdata=" + jData);
        x.http().post(req, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mPrint(CommentActivity.this, TAG, "获取1级评论 result = " + result);
                ArticalCommentOneResponse mJson = new Gson().fromJson(result, ArticalCommentOneResponse.class);
                if (mJson != null && "ok".equals(mJson.getRet())) {
                    // The local counter is overwritten with the server's next-page value whenever
                    // the response has one.
                    if (mJson.getNext() != null) {
                        page = mJson.getNext().getPage();
                    }
                    // A missing or empty page leaves the list untouched.
                    if (mJson.getDatas() != null && mJson.getDatas().size() > 0) {
                        appendComments(mJson.getDatas());
                    }
                }
                ((SpringView) findViewById(R.id.comment_springview)).onFinishFreshAndLoad();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mPrint(CommentActivity.this, TAG, "获取1级评论失败 ex = " + (ex == null ? null : ex.getMessage()));
                // Undoes the increment made by onLoadmore so the same page is requested again next
                // time, never going below 1. Example: a failed page 3 sets page to 2, and a failed
                // page 1 leaves it at 1.
                if (page > 1) {
                    page--;
                } else {
                    page = 1;
                }
                ((SpringView) findViewById(R.id.comment_springview)).onFinishFreshAndLoad();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Adds the page to the end of the list and redraws the whole list.
     */
    private void appendComments(List<ArticalCommentOneResponse.DatasBean> list) {
        if (commentList != null) {
            commentList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadmore() {
        if (NetworkUtils.isNetworkAvailable()) {
            // The page is advanced only when a request can actually be sent.
            page++;
            loadComments();
        }
    }

    /**
     * Dispatches on the id of the view the adapter reports. The row layout opens the reply screen
     * for that comment, and the like icon or count sends a like unless the comment is already
     * liked.
     */
    @Override
    public void onItemLongClick(final View v, final int position) {
        int id = 0;
        if (v != null) {
            id = v.getId();
        }
        switch (id) {
            case R.id.item_comment_layout:
                // A null article id is passed on as "0".
                ActivityNavigator.instance.openCommentTwo(CommentActivity.this, articalId == null ? "0" : articalId, commentList != null ? commentList.get(position) : null);
                break;
            case R.id.item_comment_user_zan_img:
            case R.id.item_comment_user_zan_num:
                //点赞
                mPrint(CommentActivity.this, TAG, "mCommentListData.count = " + commentList.size());
                if (commentList != null && position < commentList.size()) {
                    // An isZan value of 1 means already liked; any other value sends a like.
                    if (commentList.get(position).getIsZan() != 1) {
                        // The comment's pid is sent as the comment id to like.
                        zanComment(position, commentList != null ? ("" + commentList.get(position).getPid()) : null);
                    } else {
                        DeviceUtils.showToast("您已赞过");
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sends a like for one comment at level "0". On an "ok" reply it updates only that row
     * locally. Example: an up count of 5 becomes 6 and isZan becomes 1.
     */
    private void zanComment(final int position, String commentId) {
        NewZanRequest pRequest = new NewZanRequest();
        pRequest.setOpenid(getOpenId());
        pRequest.setArt_id(articalId);
        pRequest.setArt_typid("");
        pRequest.setReq_id("");
        pRequest.setComment_id(commentId);
        pRequest.setComment_level("0");

        BaseRequest<NewZanRequest> request = new BaseRequest<>(pRequest);
        String jData = new Gson().toJson(request);
        RequestParams req = new RequestParams(AppUrl.APP_URL);
        req.setHeader(AppConfig.instance.getHeaderName(), AppConfig.instance.getHeaderValue());
        req.addBodyParameter("opttype", AppConfig.instance.getZanCommentOptType());
        req.addBodyParameter("jdata", jData);
        x.http().post(req, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mPrint(CommentActivity.this, TAG, "点赞评论 result = " + result);
                BaseResponse mJson = new Gson().fromJson(result, BaseResponse.class);
                if (mJson != null && "ok".equals(mJson.getRet())) {
                    if (commentList != null) {
                        // The position is checked again because onResume may have cleared or
                        // shrunk the list while the request was pending.
                        if (commentList.size() > position) {
                            commentList.get(position).setIsZan(1);
                            int count = commentList.get(position).getUpCount() + 1;
                            commentList.get(position).setUpCount(count);
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the item is left unchanged and the error is only logged.
                mPrint(CommentActivity.this, TAG, "点赞失败 ex = " + (ex == null ? null : ex.getMessage()));
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = 0;
        if (v != null) {
            id = v.getId();
        }
        // The write bar opens the level-1 comment dialog, and the back icon closes the screen.
        switch (id) {
            case R.id.web_art_detail_write:
                showCommentDialog(1);
                break;
            case R.id.tool_bar_normal_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the comment input dialog and routes the entered text to addComment with the level
     * given here.
     */
    private void showCommentDialog(final int level) {
        CommentDialog dialog = new CommentDialog(level, "优质的评论将会优先被展示", new CommentDialog.SendListener() {
            @Override
            public void sendComment(int level, String content) {
                mPrint(CommentActivity.this, TAG, "添加" + level + " 级评论，内容为: " + content);
                addComment(level, content);
            }
        });
        // The dialog is skipped while the activity is finishing. commitAllowingStateLoss lets the
        // transaction commit even after the activity state has been saved.
        if (!isFinishing()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "commentDialog");
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * @param level 评论等级
     * @param content 评论内容
     */
    private void addComment(final int level, String content) {
        // String.valueOf turns a null article id or content into the text "null".
        AddCommentRequest pRequest = new AddCommentRequest(getOpenId(), String.valueOf(articalId), String.valueOf(content), "", "");

        BaseRequest<AddCommentRequest> request = new BaseRequest<>(pRequest);
        String jData = new Gson().toJson(request);
        RequestParams req = new RequestParams(AppUrl.APP_URL);
        req.setHeader(AppConfig.instance.getHeaderName(), AppConfig.instance.getHeaderValue());
        req.addBodyParameter("opttype", AppConfig.instance.getAddCommentOptType());
        req.addBodyParameter("jdata", jData);
        x.http().post(req, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mPrint(CommentActivity.this, TAG, "添加 " + level + " 级评论 result = " + result);
                // Only level-1 replies are inserted into the visible list; the results for other
                // levels are only logged.
                if (level == 1)
                    insertComment(result);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mPrint(CommentActivity.this, TAG, "添加 " + level + " 级评论失败 ex = " + (ex == null ? null : ex.getMessage()));
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Builds a list item from the comment returned by the server, with likes set to not-liked, and
     * puts it at index 0 so the new comment shows at the top. A reply that is not "ok" is ignored.
     */
    private void insertComment(String response) {
        CommentListOneResponse mJson = new Gson().fromJson(response, CommentListOneResponse.class);
        if (mJson != null && "ok".equals(mJson.getRet())) {
            ArticalCommentOneResponse.DatasBean item = new ArticalCommentOneResponse.DatasBean();
            item.setUserName(mJson.getDatas().getUname());
            item.setHeadImg(mJson.getDatas().getUpic());
            item.setPid(mJson.getDatas().getCid());
            item.setContent(mJson.getDatas().getContent());
            // The numeric intime is stored as its decimal text.
            item.setTime(mJson.getDatas().getIntime()+"");
            item.setUpCount(mJson.getDatas().getAllup());
            item.setCommentCount(mJson.getDatas().getAllcomment());
            item.setIsZan(0);
            if (commentList != null) {
                commentList.add(0, item);
            }
            adapter.notifyDataSetChanged();
        }
    }

}
