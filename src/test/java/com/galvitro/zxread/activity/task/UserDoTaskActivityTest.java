package com.galvitro.zxread.activity.task;

import static com.galvitro.zxread.activity.fragment.MineFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.Screens;
import com.galvitro.zxread.activity.fragment.HomeFragmentTest;
import com.galvitro.zxread.activity.fragment.MineFragmentTest;
import com.galvitro.zxread.activity.fragment.QuestFragmentTest;
import com.galvitro.zxread.activity.task.remote.UnionWebListActivity;
import com.galvitro.zxread.net.response.UserFuliTaskClickUpResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import zxread.device.Device;

@RunWith(Device.Phone.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserDoTaskActivityTest {

    /** A new user's task wall, opened by the Quest page through the bridge. */
    public static Activity taskWall(Device phone) throws Exception {
        // The js step runs in the page now in front, so the Quest tab is opened first.
        phone.step("tap:main_ll_tab3");
        return phone.step("js:openUserTask(" + QuestFragmentTest.BASE + "/zxyd/task/list.action)");
    }

    @Test
    public void thePageOpensTheWallOfTheAccountsTasksAndATapOpensTheTasksReadingPage() throws Exception {
        Device phone = MineFragmentTest.mainOf(1);
        Activity wall = taskWall(phone);
        assertTrue(wall instanceof UserDoTaskActivity);
        assertEquals("0金币", text(wall, R.id.fuli_task_today_income));
        assertEquals("完成任务领金币,今日已赚0金币", text(wall, R.id.fuli_task_today_msg));
        assertEquals(2, ((RecyclerView) wall.findViewById(R.id.fuli_task_today_listview)).getAdapter().getItemCount());

        // Row 1 is the second of the two rows; its task carries pid=2.
        Activity reading = phone.step("tap:fuli_task_today_listview#1");
        assertTrue(reading instanceof UnionWebListActivity);
        UserFuliTaskClickUpResponse task = (UserFuliTaskClickUpResponse) reading.getIntent().getSerializableExtra("taskBean");
        assertEquals(QuestFragmentTest.BASE + "/zxyd/task/ad.html?pid=2", task.getAdvurl());
        // The list time must be all digits.
        assertTrue(task.getListtime().matches("\\d+"));
    }

    @Test
    public void anEmptyAnswerToATapOnATaskLeavesTheWallAsItIs() throws Exception {
        Activity wall = taskWall(MineFragmentTest.mainOf(1));
        // Port 0 takes any free local port; the one context answers every path.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", call -> {
            // The request body is read in full before the answer is sent.
            call.getRequestBody().readAllBytes();
            // A length of -1 sends status 200 with no body at all.
            call.sendResponseHeaders(200, -1);
            call.close();
        });
        empty.start();
        try {
            // App calls go to this server until the finally block sets it back to null.
            HomeFragmentTest.serverVia(empty.getAddress());
            ShadowToast.reset();
            Screens.tapRow(wall.findViewById(R.id.fuli_task_today_listview), 1, R.id.item_user_fuli_task_layout);
            // The empty answer must not bring up any toast.
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            HomeFragmentTest.serverVia(null);
            empty.stop(0);
        }
    }
}
