/*
 * Tests the reward-video task screen against the backend. open builds TaskActivity and waits for
 * its reward text, label reads the task button's text, and watched inserts task records straight
 * into the server's Store to stand for videos already watched. The tests cover a reward, a failed
 * video with serverDown, the countdown after a recent video, and the daily limit of five. Server
 * replies are awaited in real time with idleUntil and idleRealTime, while the countdown is run on
 * the looper's clock.
 */
package com.elvetix.app;

import static android.os.Looper.getMainLooper;
import static com.elvetix.app.TestSupport.idleRealTime;
import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.loadingShown;
import static com.elvetix.app.TestSupport.loginDemo;
import static com.elvetix.app.TestSupport.screen;
import static com.elvetix.app.TestSupport.serverDown;
import static com.elvetix.app.TestSupport.store;
import static com.elvetix.app.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.elvetix.app.ui.view.TaskActivity;
import com.elvetix.server.Store;
import com.elvetix.testing.ServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(ServerRunner.class)
public class TaskTest {

    private static TaskActivity open() {
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        // The reward description comes from the server, so once it shows, the task state has
        // loaded too.
        waitForText(activity, "任务奖励：观看一次视频奖励1张折扣券");
        return activity;
    }

    private static String label(TaskActivity activity) {
        // tv_task shows the start label, a countdown, or the finished label, depending on the task
        // state.
        return ((TextView) activity.findViewById(R.id.tv_task)).getText().toString();
    }

    /** Records a reward video watched now by the demo user, as addTask does. */
    private static void watched(int times) {
        // Each loop adds one record, so watched(4) leaves the user one video short of the 5 a day
        // that the screen counts.
        for (int i = 0; i < times; i++) {
            Store.Rec task = new Store.Rec();
            task.put("_user", store().userByAccount(TestSupport.ACCOUNT).s("_id"));
            task.put("wtoCount", "1");
            task.put("wtoType", "折扣券");
            task.put("wtoState", "1");
            store().add(store().tasks, task, "id");
        }
    }

    @Test
    public void rewardVideoGivesACouponAndARecord() {
        loginDemo();
        TaskActivity activity = open();
        assertTrue(screen(activity).contains("折扣券:0张\n折扣卷完成进度（0/5）"));

        // ll_show_end starts the reward video.
        activity.findViewById(R.id.ll_show_end).performClick();
        waitForText(activity, "折扣券:1张");
        assertEquals("折扣券奖励：1张", ShadowToast.getTextOfLatestToast());
        waitForText(activity, "已到账");
        String shown = screen(activity);
        // The record list shows the reward as "+1" and then "已到账", one text per line.
        assertTrue(shown, shown.contains("折扣卷完成进度（1/5）") && shown.contains("+1\n已到账"));
        assertEquals(1, store().tasks.size());
    }

    @Test
    public void aFailedVideoLetsTheTaskStartAgain() {
        loginDemo();
        TaskActivity activity = open();
        View start = activity.findViewById(R.id.ll_show_end);
        // serverDown points the app at a port where nothing answers, so the video fails.
        serverDown(true);
        start.performClick();
        // The loading dialog closing marks the end of the failed attempt.
        idleUntil(() -> !loadingShown());
        assertTrue(start.isClickable());
        // The failed attempt must not have stored a record.
        assertEquals(0, store().tasks.size());
        serverDown(false);
        start.performClick();
        waitForText(activity, "折扣券:1张");
    }

    @Test
    public void cooldownShowsTheCountdownAndRefusesATap() {
        loginDemo();
        watched(1);
        TaskActivity activity = open();
        // With one record made just now, the label counts down. A cooldown of about 30 s less the
        // loading time fits the 20 to 39 second range of the pattern.
        idleUntil(() -> label(activity).matches("00:00:[23]\\d"));

        activity.findViewById(R.id.ll_show_end).performClick();
        // A tap during the countdown only shows this toast and starts nothing.
        assertEquals("倒计时结束之后，任务继续", ShadowToast.getTextOfLatestToast());
        // Moving the looper's clock by 31 s runs the countdown out.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("开始任务", label(activity));
        assertEquals(1, store().tasks.size());
    }

    @Test
    public void dailyLimitEndsTheTask() {
        loginDemo();
        // With no cooldown, the four records from watched do not block the start button.
        store().settings.put("cooldownMs", "0");
        watched(4);
        TaskActivity activity = open();
        assertEquals("开始任务", label(activity));
        // the fifth video is watched elsewhere meanwhile: the server refuses this one
        watched(1);
        activity.findViewById(R.id.ll_show_end).performClick();
        // the loading dialog closes when the video shows; addTask is sent right after
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        // The addTask reply arrives in real time while the looper's clock stands still, so the
        // test waits 2 s of wall time.
        idleRealTime(2000);
        // A refused reward shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("0", store().userByAccount(TestSupport.ACCOUNT).s("_coupons"));
        // The five records are the four from before and the one added meanwhile; the refused video
        // added none.
        assertEquals(5, store().tasks.size());

        TaskActivity again = open();
        // On reopening, the server's count of 5 turns the screen to its finished state.
        assertEquals("已完成", label(again));
        assertTrue(screen(again).contains("折扣卷完成进度（5/5）"));
        again.findViewById(R.id.ll_show_end).performClick();
        idleRealTime(2000);
        // A tap on the finished task shows no toast and stores nothing.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(5, store().tasks.size());
    }
}
