/*
 * Runs the post details screens, for a reader and for the post's own author, against the seeded
 * post 周末去哪玩 and its comments. open starts a screen with the post's id and waits for the title.
 * The other helpers click a comment group, type into the latest comment sheet, confirm the
 * reward-video prompt and wait for a toast. Each test then checks what the screen shows and what
 * the store holds: reply threading through comentId, the daily quota, favourites, reports and the
 * route to login.
 */
package com.elvetix.app;

import static com.elvetix.app.HomeTest.postId;
import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.loadingShown;
import static com.elvetix.app.TestSupport.loginDemo;
import static com.elvetix.app.TestSupport.screen;
import static com.elvetix.app.TestSupport.serverDown;
import static com.elvetix.app.TestSupport.started;
import static com.elvetix.app.TestSupport.store;
import static com.elvetix.app.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvetix.app.ui.view.DetailsActivity;
import com.elvetix.app.ui.view.DetailsMyActivity;
import com.elvetix.app.ui.view.LoginActivity;
import com.elvetix.server.Store.Rec;
import com.elvetix.testing.ServerRunner;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: a post's details with its comments, favourite and report. */
@RunWith(ServerRunner.class)
public class DetailsTest {
    /**
     * The seeded post every test opens; its id is looked up by this title.
     */
    private static final String TITLE = "周末去哪玩";

    @Test
    public void showsThePostBannersWarningAndCommentsWithReplies() {
        loginDemo();
        DetailsActivity a = open(DetailsActivity.class);
        waitForText(a, "第三个也不错。");
        String shown = screen(a);
        assertTrue(shown.contains("三个地方选一个，大家帮我投个票。"));
        assertTrue(shown.contains("1万+"));
        assertTrue(shown.contains("请勿发布违法违规内容，违者封号处理"));
        assertTrue(shown.contains("我选第一个！"));
        assertTrue(shown.contains("好的，记下了。"));
        assertTrue(shown.contains("评论（2）"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_icon1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_icon2).getVisibility());
    }

    @Test
    public void scrollingToTheBottomAppendsTheNextPageOfComments() {
        // Ten extra top-level comments (empty comentId) push the seeded comments out of the first
        // page. 评论（n） counts the comments loaded so far: 10 after the first page and 12 once the
        // next page is appended.
        for (int i = 1; i <= 10; i++) {
            Rec c = new Rec();
            c.put("_post", postId(TITLE));
            c.put("comentId", "");
            c.put("nickName", "访客" + i);
            c.put("wcContent", "补充评论" + i);
            store().add(store().comments, c, "id");
        }
        loginDemo();
        DetailsActivity a = open(DetailsActivity.class);
        waitForText(a, "评论（10）");
        assertFalse(screen(a).contains("我选第一个！"));
        ScrollView scroll = a.findViewById(R.id.scroll_view);
        // Scrolling by the full height of the scroll view's child reaches the bottom, where the
        // next page is loaded.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitForText(a, "评论（12）");
        assertTrue(screen(a).contains("我选第一个！"));
    }

    @Test
    public void replyAndCommentAreSentAfterTheRewardVideo() {
        loginDemo();
        DetailsActivity a = open(DetailsActivity.class);
        waitForText(a, "评论（2）");
        // Group 0 is the first top-level comment, 第三个也不错。, and clicking it opens the reply sheet.
        clickGroup(a, 0);
        send("我也觉得");
        // On a reader's screen a comment or reply is only sent after the reward-video prompt is
        // confirmed.
        watchVideo();
        waitForToast("回复成功");
        waitForText(a, "我也觉得");
        // A reply stores the id of the comment it answers in comentId, while a top-level comment
        // keeps comentId empty.
        assertEquals(comment("第三个也不错。").s("id"), comment("我也觉得").s("comentId"));

        a.findViewById(R.id.tv_pl).performClick();
        send("说得好");
        watchVideo();
        waitForToast("评论成功");
        waitForText(a, "评论（3）");
        assertTrue(screen(a).contains("说得好"));
        assertEquals("", comment("说得好").s("comentId"));
    }

    @Test
    public void aFailedVideoLetsTheCommentBeSentAgain() {
        loginDemo();
        DetailsActivity a = open(DetailsActivity.class);
        a.findViewById(R.id.tv_pl).performClick();
        send("再试一次");
        // The server goes down after the sheet is sent but before the video, so the send that
        // follows the video fails.
        serverDown(true);
        Dialog prompt = ShadowDialog.getLatestDialog();
        View ok = prompt.findViewById(R.id.tv_ok);
        watchVideo();
        idleUntil(() -> !loadingShown());
        // Once loading ends, the prompt's OK button can still be tapped, so the same comment is
        // sent again when the server is back.
        assertTrue(ok.isClickable());
        serverDown(false);
        ok.performClick();
        waitForToast("评论成功");
        assertEquals("", comment("再试一次").s("comentId"));
    }

    @Test
    public void emptyCommentAndAQuotaReachedAfterLoadingAreRefused() {
        loginDemo();
        DetailsActivity a = open(DetailsActivity.class);
        a.findViewById(R.id.detail_page_do_comment).performClick();
        // A text of spaces counts as empty.
        send("  ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // The quota drops to 0 after the screen has loaded, so the refusal only comes back from
        // the server after the video.
        store().settings.put("commentQuota", "0");
        send("再来一条");
        watchVideo();
        waitForToast("今日评论已上限");
        // Still the four seeded comment records; the refused comment was not stored.
        assertEquals(4, store().comments.size());
    }

    @Test
    public void aReachedQuotaIsRefusedBeforeTheVideo() {
        // With the quota at 0 before the screen opens, the refusal comes at once, and the latest
        // dialog is still the comment sheet rather than the video prompt.
        store().settings.put("commentQuota", "0");
        loginDemo();
        DetailsActivity a = open(DetailsActivity.class);
        a.findViewById(R.id.tv_pl).performClick();
        send("今天第一条");
        assertEquals("今日评论已上限", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
    }

    @Test
    public void favouriteTogglesOnTheServer() {
        loginDemo();
        DetailsActivity a = open(DetailsActivity.class);
        TextView collect = a.findViewById(R.id.tv_collect);
        collect.performClick();
        waitForToast("收藏成功");
        assertEquals("取消收藏", collect.getText().toString());
        // Favouriting stores one record on the server, and the second tap removes it.
        assertEquals(1, store().collects.size());
        collect.performClick();
        waitForToast("取消收藏");
        assertEquals("收藏", collect.getText().toString());
        assertEquals(0, store().collects.size());
    }

    @Test
    public void reportNeedsAReasonAndIsStored() {
        loginDemo();
        DetailsActivity a = open(DetailsActivity.class);
        a.findViewById(R.id.tv_jb).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with an empty reason only shows a toast, and the dialog stays open until a reason is
        // sent.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("原因不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_re)).setText("广告太多");
        dialog.findViewById(R.id.tv_ok).performClick();
        waitForToast("举报成功");
        assertFalse(dialog.isShowing());
        assertEquals("广告太多", store().reports.get(0).s("wrReason"));
        assertEquals(postId(TITLE), store().reports.get(0).s("postId"));
    }

    @Test
    public void anonymousReaderSeesThePostAndIsSentToLoginToFavourite() {
        // No loginDemo here: the post still loads, but favouriting starts LoginActivity and
        // finishes this screen.
        DetailsActivity a = open(DetailsActivity.class);
        a.findViewById(R.id.tv_collect).performClick();
        started(a, LoginActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void ownPostCommentAfterAReplyIsTopLevel() {
        loginDemo();
        DetailsMyActivity a = open(DetailsMyActivity.class);
        waitForText(a, "第三个也不错。");
        // On the author's own screen, replies and comments go out without the video prompt.
        clickGroup(a, 0);
        send("楼上说得对");
        waitForToast("回复成功");
        a.findViewById(R.id.detail_page_do_comment).performClick();
        send("新的一条");
        waitForToast("评论成功");
        assertTrue(screen(a).contains("评论（3）"));
        assertEquals(comment("第三个也不错。").s("id"), comment("楼上说得对").s("comentId"));
        // After a reply, the comment button starts a top-level comment again, so its comentId is
        // empty.
        assertEquals("", comment("新的一条").s("comentId"));
    }

    private static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", postId(TITLE));
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitForText(activity, TITLE);
        return activity;
    }

    private static void clickGroup(Activity a, int group) {
        ExpandableListView list = a.findViewById(R.id.detail_page_lv_comment);
        // ExpandableListView positions are packed, so getFlatListPosition turns group n into its
        // flat row index; that row is then clicked like an ordinary item.
        int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
    }

    /** Types into the comment or reply sheet shown last and taps its send button. */
    private static void send(String text) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText(text);
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
        idleUntil(() -> true);
    }

    /** Checks the reward-video prompt and starts the video. */
    private static void watchVideo() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The prompt must start with the text about five video-backed comments a day.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().startsWith("每天通过观看视频任务评论5次"));
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    private static void waitForToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Rec comment(String content) {
        // First comment with exactly this content; get throws, and the test fails, if there is
        // none.
        return store().comments.stream().filter(c -> c.is("wcContent", content)).findFirst().get();
    }
}
