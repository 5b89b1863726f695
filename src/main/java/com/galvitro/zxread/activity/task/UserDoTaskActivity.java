/*
 * Shows the welfare task list: a header with today's coin income and a message, and a list of
 * tasks below it. Each resume posts a list request to the URL passed in the intent. Each request
 * object is turned into JSON, encoded with the user token as key, wrapped in a BaseRequest
 * envelope and posted as JSON. A reply whose retCode is "ok" has its body decoded with the same
 * token and is then parsed. A long press on a task posts a click report to that task's own URL
 * and, on success, opens a web list screen. topBean, saved from the list reply, supplies the
 * listtime value that the click report uses.
 */
package com.galvitro.zxread.activity.task;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvitro.zxread.R;
import com.galvitro.zxread.adapter.TaskListAdapter;
import com.galvitro.zxread.bean.ResponseWrapper;
import com.galvitro.zxread.base.BaseActivity;
import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.listener.OnItemLongClickListener;
import com.galvitro.zxread.net.request.UserFuliTaskListClickUpRequest;
import com.galvitro.zxread.net.request.UserFuliTastListRequest;
import com.galvitro.zxread.net.response.UserFuliTaskClickUpResponse;
import com.galvitro.zxread.net.response.UserFuliTaskListResponse;
import com.galvitro.zxread.utils.ActivityNavigator;
import com.galvitro.zxread.utils.CipherUtils;
import com.galvitro.zxread.utils.DeviceUtils;
import com.galvitro.zxread.widget.MyDividerItemDecoration;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 福利任务列表
 **/
public final class UserDoTaskActivity
        extends BaseActivity
        implements View.OnClickListener, OnItemLongClickListener {

    /**
     * Log tag for this screen; the anonymous callbacks read it through getTag.
     */
    private final String TAG = "UserDoTaskActivity";
    /**
     * Set from the "reqUrl" intent extra in onInitView; every task list request is posted here.
     */
    private String reqUrl = "";

    /**
     * Null until the first successful list reply; onItemLongClick reads listtime from it and falls
     * back to "" while it is null.
     */
    private UserFuliTaskListResponse.TopBean topBean;//上半部分数据

    /**
     * Kotlin's lazy calls OpenIdProvider on the first getOpenId and then keeps the value, so later
     * changes in AccountPrefs are not seen by this activity.
     */
    private final Lazy<String> mOpenIdLazy = LazyKt.lazy(OpenIdProvider.INSTANCE);

    /**
     * The same list object is given to the adapter; showTopAndList clears and refills it in place
     * rather than replacing it.
     */
    private List<UserFuliTaskListResponse.TaskListBean> taskList = new ArrayList();//福利任务列表

    /**
     * Filled once in onInitView and sent in both the list request and the click report.
     */
    private String userAgent = "";//userAgent
    /**
     * Read once and cached; the same token is the cipher key both for encoding requests and for
     * decoding replies, so both directions use the same key.
     */
    private final Lazy<String> mTokenLazy = LazyKt.lazy(TokenProvider.INSTANCE);

    private TaskListAdapter adapter;//福利任务列表适配器

    protected int onInflaterLayout() {
        return R.layout.activity_user_do_task;
    }

    /**
     * Reads the target URL, sets the title, wires up the back button and sets up the list. Each
     * view lookup is null-checked, so a missing view only skips its own step.
     */
    protected void onInitView() {
        initStatsBar(android.R.color.transparent);
        this.reqUrl = getIntent().getStringExtra("reqUrl");
        TextView titleView = (TextView) this.findViewById(R.id.tool_bar_normal_text);
        if (titleView != null) {
            titleView.setText("福利任务");
        }

        ImageView backView = (ImageView) this.findViewById(R.id.tool_bar_normal_back);
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        RecyclerView listView = (RecyclerView) this.findViewById(R.id.fuli_task_today_listview);
        if (listView != null) {
            listView.setLayoutManager(new LinearLayoutManager(this));
        }

        listView = (RecyclerView) this.findViewById(R.id.fuli_task_today_listview);
        if (listView != null) {
            listView.addItemDecoration(new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        }

        // This activity registers as the long-press listener, which drives reportTaskClick.
        this.adapter = new TaskListAdapter(this, taskList);
        this.adapter.setListener(this);
        listView = (RecyclerView) this.findViewById(R.id.fuli_task_today_listview);
        if (listView != null) {
            listView.setAdapter(this.adapter);
        }

        // 借助临时 WebView 读取系统 UserAgent
        WebView webView = new WebView(this);
        this.userAgent = webView.getSettings().getUserAgentString();
        // Only the user agent string is kept, so the temporary WebView is released at once.
        webView.destroy();
    }


    /**
     * Left empty: data loading happens in onResume.
     */
    protected void onInitData() {
    }


    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list and header are fetched again each time the screen
        // comes back into view, for example after the web list screen closes.
        requestTaskList();//去获取福利任务数据。
    }

    ///福利任务列表
    private final void requestTaskList() {
        // Flags are sent as strings; for example, an active proxy gives "1" and no proxy gives
        // "0".
        String isProxy = DeviceUtils.isProxyEnabled(MyApplication.Companion.getMappContext()) ? "1" : "0";
        int vpnUsed = DeviceUtils.isVpnUsed() ? 1 : 0;
        String channel = DeviceUtils.getAppChannel(MyApplication.Companion.getMappContext());
        UserFuliTastListRequest taskListRequest = new UserFuliTastListRequest(this.getOpenId(), isProxy, vpnUsed != 0 ? "1" : "0", this.userAgent, channel);

        // Request pipeline: object to JSON, JSON encoded with the token key, the result wrapped in
        // a BaseRequest, and that envelope serialized to JSON again as the POST body.
        String json = (new Gson()).toJson(taskListRequest);
        json = CipherUtils.forKey(this.getToken()).encode(json);
        BaseRequest baseRequestBody = new BaseRequest(json);
        String baseRequest = (new Gson()).toJson(baseRequestBody);
        RequestParams params = new RequestParams(this.reqUrl);
        params.setHeader("Content-Type", "application/json");
        params.setHeader("Accept", "application/json");
        params.setAsJsonContent(true);
        params.setBodyContent(baseRequest);
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                this.handleResponse(result);
            }

            // Each step stops silently on failure: a null result, a retCode other than "ok", a
            // null body or a null decode all leave the screen as it was, with no message shown.
            public void handleResponse(String result) {
                UserDoTaskActivity.this.mPrint(UserDoTaskActivity.this, getTag(UserDoTaskActivity.this), "请求福利任务列表成功:" + result);
                if (result != null) {
                    ResponseWrapper wrapper = (new Gson()).fromJson(result, ResponseWrapper.class);
                    if (wrapper != null && Intrinsics.areEqual(wrapper.getRetCode(), "ok")) {
                        String body = wrapper.getBody();
                        if (body != null) {
                            // The body must be decoded with the same cached token that encoded the
                            // request.
                            String decodeStr = CipherUtils.forKey(UserDoTaskActivity.this.getToken()).decode(body);
                            if (decodeStr != null) {
                                logPrint(UserDoTaskActivity.this, UserDoTaskActivity.this, getTag(UserDoTaskActivity.this), "揭秘body:" + decodeStr);
                                UserFuliTaskListResponse mBodyData = (new Gson()).fromJson(decodeStr, UserFuliTaskListResponse.class);
                                // Goes through the static updateTaskList helper, which calls
                                // showTopAndList.
                                UserDoTaskActivity.this.updateTaskList(UserDoTaskActivity.this, mBodyData);
                            }
                        }
                    }
                }
            }

            // The error is logged and shown in a toast; the list keeps whatever it showed before.
            public void onError(Throwable ex, boolean isOnCallback) {
                UserDoTaskActivity.this.mPrint(UserDoTaskActivity.this, getTag(UserDoTaskActivity.this), "请求福利任务列表失败:" + (ex != null ? ex.getMessage() : null));
                DeviceUtils.showToast("请求福利任务列表失败:" + (ex != null ? ex.getMessage() : null));
            }

            public void onCancelled(Callback.CancelledException cex) {
            }

            public void onFinished() {
            }
        });
    }

    /**
     * Fills the header from the reply's top part and replaces the list contents. topBean is
     * overwritten even when the new top part is null, which empties listtime for later long
     * presses.
     */
    private final void showTopAndList(UserFuliTaskListResponse data) {
        topBean = data.getTop();//上半部分数据
        if ( topBean != null ) {
            TextView incomeView = (TextView) this.findViewById(R.id.fuli_task_today_income);
            if (incomeView != null) {
                StringBuilder builder = new StringBuilder();
                // For example, a todayAcount of 120 shows as "120金币".
                builder.append(topBean.getTodayAcount()).append("金币");
                incomeView.setText(builder.toString());
            }

            TextView msgView = (TextView) findViewById(R.id.fuli_task_today_msg);
            if (msgView != null) {
                msgView.setText(String.valueOf(topBean.getTopDesc()));
            }
        }

        // The header is updated whether or not the adapter exists, but the list is refilled only
        // when the adapter exists.
        if (this.adapter != null) {//recyclerview的下半部分
            this.taskList.clear();
            this.taskList.addAll(data.getTaskList());
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * position indexes into taskList as it was last refilled by showTopAndList.
     */
    public void onItemLongClick(View view, int position) {
        String listTime = "";
        if (this.topBean != null) {
            listTime = topBean.getListtime();
        }
        UserFuliTaskListResponse.TaskListBean taskListBean = this.taskList.get(position);//拿到当前位置的数据
        if (taskListBean != null) {
            mPrint(this, this.TAG, "点击的pid = " + taskListBean.getPid());
            this.reportTaskClick(listTime, taskListBean);
        }
    }

    /**
     * Builds a click report from the task pid, the listtime passed in, the current time in
     * milliseconds, the open ID, the user agent and the channel. It is encoded the same way as the
     * list request but posted to the task's own taskurl rather than to reqUrl.
     */
    private final void reportTaskClick(String listTime, UserFuliTaskListResponse.TaskListBean data) {
        String channel = DeviceUtils.getAppChannel(MyApplication.Companion.getMappContext());
        UserFuliTaskListClickUpRequest clickUpReqInfo = new UserFuliTaskListClickUpRequest(
                String.valueOf(data.getPid()),
                listTime,
                String.valueOf(System.currentTimeMillis()),
                this.getOpenId(),
                this.userAgent,
                channel
        );
        String body = (new Gson()).toJson(clickUpReqInfo);
        body = CipherUtils.forKey(this.getToken()).encode(body);
        BaseRequest baseRequestBody = new BaseRequest(body);
        String baseRequest = (new Gson()).toJson(baseRequestBody);
        RequestParams req = new RequestParams(String.valueOf(data.getTaskurl()));
        req.setHeader("Content-Type", "application/json");
        req.setHeader("Accept", "application/json");
        req.setAsJsonContent(true);
        req.setBodyContent(baseRequest);
        x.http().post(req, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                UserDoTaskActivity.this.mPrint(UserDoTaskActivity.this, TAG, "获取上报数据成功::" + result);
                // On "ok", the decoded body becomes a UserFuliTaskClickUpResponse. The listtime
                // captured at the long press is stamped onto it before the web list screen opens.
                ResponseWrapper mBodyData = (new Gson()).fromJson(result, ResponseWrapper.class);
                if (mBodyData != null && Intrinsics.areEqual(mBodyData.getRetCode(), "ok")) {
                    result = mBodyData.getBody();
                    if (result != null) {
                        String decodeBody = CipherUtils.forKey(UserDoTaskActivity.this.getToken()).decode(result);
                        UserDoTaskActivity.this.mPrint(UserDoTaskActivity.this, TAG, "揭秘body:" + decodeBody);
                        UserFuliTaskClickUpResponse reponseData = (new Gson()).fromJson(decodeBody, UserFuliTaskClickUpResponse.class);
                        if (reponseData != null) {
                            reponseData.setListtime(listTime);
                            ActivityNavigator.instance.openUnionWebList(UserDoTaskActivity.this, reponseData);
                        } else {
                            // The body decoded but did not parse to a response, so the user is
                            // asked to refresh the page.
                            DeviceUtils.showToast("获取任务数据失败.请刷新页面");
                        }
                    }
                } else {
                    // When the reply is not "ok", its body is shown in a toast without decoding,
                    // and only if it is neither null nor empty.
                    result = mBodyData != null ? mBodyData.getBody() : null;
                    if (result != null && !Intrinsics.areEqual("", result)) {//body消息不为空或者不为空字符串。
                        DeviceUtils.showToast(String.valueOf(result));
                    }
                }
            }

            // The failure is logged and shown in a toast; no screen is opened.
            public void onError(Throwable ex, boolean isOnCallback) {
                UserDoTaskActivity.this.mPrint(UserDoTaskActivity.this, TAG, "获取上报数据失败::" + (ex != null ? ex.getMessage() : null));
                DeviceUtils.showToast("获取任务2数据失败::" + (ex != null ? ex.getMessage() : null));
            }

            public void onCancelled(Callback.CancelledException cex) {
            }

            public void onFinished() {
            }
        });
    }

    public void onClick(View view) {
        // Boxing the id lets a null view yield null, so only a non-null back button click finishes
        // the activity.
        Integer viewId = view != null ? view.getId() : null;
        if (viewId != null) {
            if (viewId == R.id.tool_bar_normal_back) {//返回方法
                this.finish();
            }
        }
    }


    protected void onPause() {
        super.onPause();
    }

    public void finish() {
        super.finish();
        // Logged after the base finish call returns.
        mPrint(this, this.TAG, "testDestroy===>");
    }


    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static helpers that take the activity as owner, so the anonymous callbacks can reach private
     * state and methods.
     */
    public static final String getTag(UserDoTaskActivity owner) {
        return owner.TAG;
    }

    public static final void logPrint(UserDoTaskActivity owner, Activity activity, String tag, String message) {
        owner.mPrint(activity, tag, message);
    }

    public static final void updateTaskList(UserDoTaskActivity owner, UserFuliTaskListResponse data) {
        owner.showTopAndList(data);
    }

    public static final String getToken(UserDoTaskActivity owner) {
        return owner.getToken();
    }

    private final String getOpenId() {
        // The first call runs OpenIdProvider; later calls return the cached value.
        return this.mOpenIdLazy.getValue();
    }

    private final String getToken() {
        // The first call asks JniHelper for the token; later calls return the cached value.
        return this.mTokenLazy.getValue();
    }

}
