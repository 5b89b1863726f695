package com.galvitro.zxread.activity.task.remote;

import static com.galvitro.zxread.activity.fragment.MineFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.activity.fragment.MineFragmentTest;
import com.galvitro.zxread.activity.fragment.QuestFragmentTest;
import com.galvitro.zxread.activity.task.UserDoTaskActivity;
import com.galvitro.zxread.activity.task.UserDoTaskActivityTest;
import com.galvitro.zxread.activity.web.HuDongWebActivityTest;
import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.net.request.UserFuliTaskJFRequest;
import com.galvitro.zxread.net.response.UserFuliTaskClickUpResponse;
import com.galvitro.zxread.utils.AccountPrefs;
import com.galvitro.zxread.utils.CipherUtils;
import com.google.gson.Gson;
import com.xiangzi.xzlib.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import zxread.device.Device;

@RunWith(Device.Phone.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UnionWebListActivityTest {
    static final String TASK = QuestFragmentTest.BASE + "/zxyd/task/";

    private Device phone;
    private Activity page;
    private WebView web;

    /** A new user's reading page of the task in that row of the wall. */
    private void open(int row) throws Exception {
        phone = MineFragmentTest.mainOf(1);
        UserDoTaskActivityTest.taskWall(phone);
        page = phone.step("tap:fuli_task_today_listview#" + row);
        // The X5 view wraps an android WebView, and the shadow calls act on that inner view.
        web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.union_user_task_webview_list)).getView();
    }

    private void goTo(String url) {
        // Tells the page's client that a load of url has begun, which is what switches the timer
        // text; nothing is fetched.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    /** A finger on the page, then that many seconds of reading. */
    private void touchAndRead(int seconds) {
        // Timing starts with a touch, so the down event comes first, then the main looper's clock
        // moves on by the given seconds.
        long now = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String timerText() {
        return text(page, R.id.custom_jf_toast_text);
    }

    @Test
    public void readingAnAdPageForItsTimeBillsTheReadAndLeavingReportsTheClose() throws Exception {
        open(0);
        assertEquals(TASK + "ad.html?pid=1", shadowOf(web).getLastLoadedUrl());
        assertEquals("点击感兴趣的内容开始计时", timerText());
        assertEquals("阅读3篇即可获得100金币奖励，已阅读0篇", text(page, R.id.union_user_task_bottom_text));

        goTo(TASK + "promo/1.html");
        assertEquals("浏览满10秒,\n即可获得收益", timerText());
        // Two rounds of 6 s make 12 s, past the 10 s the timer asks for.
        touchAndRead(6);
        touchAndRead(6);
        // Lets the billing answer reach the page before the count is read.
        phone.step("wait");
        assertEquals("已完成1/3篇，加油！", timerText());
        assertEquals("阅读3篇即可获得100金币奖励，已阅读1篇", text(page, R.id.union_user_task_bottom_text));

        UserFuliTaskClickUpResponse task = (UserFuliTaskClickUpResponse) page.getIntent().getSerializableExtra("taskBean");
        phone.step("back");
        // the close was reported: the server bills no read of this task until it is clicked again
        assertTrue(bill(task).contains("请先领取任务"));
    }

    private static String bill(UserFuliTaskClickUpResponse task) throws Exception {
        String token = new JniHelper().getUserToken(MyApplication.mappContext);
        // Fields in order: the task's pid, the user's open id, "10000", the task's list time and
        // the current time in ms.
        String pars = new Gson().toJson(new UserFuliTaskJFRequest(String.valueOf(task.getPid()), AccountPrefs.instance.getOpenId(),
                "10000", task.getListtime(), String.valueOf(System.currentTimeMillis())));
        HttpURLConnection http = (HttpURLConnection) new URL(task.getJifeiurl()).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        // The parameters are encoded with a cipher keyed by the user's token, then sent as JSON
        // wrapped in a BaseRequest.
        http.getOutputStream().write(new Gson().toJson(new BaseRequest<>(CipherUtils.forKey(token).encode(pars))).getBytes(StandardCharsets.UTF_8));
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void searchPagesCountNoTimeArticlePagesHideTheTimerAndTheListShowsItAgain() throws Exception {
        open(0);
        goTo(TASK + "search.html?q=1");
        assertEquals("请点击页面里的推荐内容", timerText());
        // 12 s on a search page is past the 10 s yet bills no read.
        touchAndRead(12);
        phone.step("wait");
        assertEquals("请点击页面里的推荐内容", timerText());
        assertEquals("阅读3篇即可获得100金币奖励，已阅读0篇", text(page, R.id.union_user_task_bottom_text));

        goTo(TASK + "detail/1.html");
        // An article page hides the timer; going back to a list page shows it again with the start
        // prompt.
        assertEquals(View.GONE, page.findViewById(R.id.union_user_task_jfview_list).getVisibility());
        goTo(TASK + "ad.html?pid=1&page=2");
        assertEquals(View.VISIBLE, page.findViewById(R.id.union_user_task_jfview_list).getVisibility());
        assertEquals("点击感兴趣的内容开始计时", timerText());
    }

    @Test
    public void theLastReadGivesTheRewardAndTheWallThenRefusesTheFinishedTask() throws Exception {
        open(1);
        goTo(TASK + "promo/2.html"); // the task's one intercept domain is the search page: this is the ad's page
        assertEquals("浏览满15秒,\n即可获得收益", timerText());
        // 6 + 6 + 4 = 16 s of reading, past the 15 s this task asks for.
        touchAndRead(6);
        touchAndRead(6);
        touchAndRead(4);
        // The reward shows once the single read is done, and the timer is then hidden.
        assertEquals("获得奖励:20金币", HuDongWebActivityTest.reward(page));
        assertEquals(View.GONE, page.findViewById(R.id.union_user_task_jfview_list).getVisibility());

        Activity wall = phone.step("back");
        assertTrue(wall instanceof UserDoTaskActivity);
        RecyclerView list = wall.findViewById(R.id.fuli_task_today_listview);
        TextView row = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_user_fuli_task_result);
        // The row shows done/total reads: 1 of 1.
        assertEquals("1/1", row.getText().toString());
        phone.step("tap:fuli_task_today_listview#1");
        assertEquals("任务已完成", ShadowToast.getTextOfLatestToast());
        // The tap leaves the wall in front; a finished task opens no reading page.
        assertTrue(phone.step("wait") instanceof UserDoTaskActivity);
    }
}
