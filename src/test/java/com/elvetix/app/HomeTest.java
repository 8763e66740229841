/*
 * Tests the home tab of MainActivity: the list of published posts, pull-to-refresh, paging to the
 * end, search and the notice bar. start builds the activity and idles the main looper once. tab,
 * recycler and clickRow reach into the navigation host's current fragment to find the list and tap
 * a row by its text. addPost writes published posts straight into the store so paging has more
 * than one page. postId, which other tests also use, finds a stored post's id by title.
 */
package com.elvetix.app;

import static com.elvetix.app.TestSupport.find;
import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.screen;
import static com.elvetix.app.TestSupport.started;
import static com.elvetix.app.TestSupport.store;
import static com.elvetix.app.TestSupport.waitForText;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvetix.app.ui.view.DetailsActivity;
import com.elvetix.app.ui.view.NoticeDateilsActivity;
import com.elvetix.server.Store.Rec;
import com.elvetix.testing.ServerRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job 5: the home list (first tab of MainActivity). */
@RunWith(ServerRunner.class)
public class HomeTest {

    @Test
    public void listShowsPublishedPostsAndARowOpensTheDetails() {
        MainActivity activity = start();
        waitForText(activity, "今天的晚霞");
        // Three published posts are stored before this test, so the adapter holds three rows.
        assertEquals(3, recycler(activity).getAdapter().getItemCount());
        clickRow(recycler(activity), "周末去哪玩");
        assertEquals(postId("周末去哪玩"), started(activity, DetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void pullToRefreshShowsANewPost() throws Exception {
        MainActivity activity = start();
        waitForText(activity, "周末去哪玩");
        addPost("刚发的帖子");
        SwipeRefreshLayout swipe = find(activity.findViewById(R.id.xrecyclerView), SwipeRefreshLayout.class);
        // The listener is read from SwipeRefreshLayout's private mListener field by reflection and
        // called directly, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitForText(activity, "刚发的帖子");
    }

    @Test
    public void reachingTheEndLoadsTheNextPageThenShowsTheEnd() {
        // Eight added posts plus the three stored before make eleven: the first page brings ten,
        // the next scroll adds one more, and a further scroll finds nothing.
        for (int i = 1; i <= 8; i++) {
            addPost("补充帖子" + i);
        }
        MainActivity activity = start();
        RecyclerView list = recycler(activity);
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // A large scroll reaches the end of the list, where the next page is requested.
        list.scrollBy(0, 100000);
        idleUntil(() -> list.getAdapter().getItemCount() == 11);
        list.scrollBy(0, 100000);
        waitForText(activity, "没有更多了");
        // After the end message the list shows 新手报到, and the count stays at 11.
        assertTrue(screen(list).contains("新手报到"));
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void searchShowsOnlyMatchingPosts() {
        MainActivity activity = start();
        waitForText(activity, "周末去哪玩");
        ((EditText) activity.findViewById(R.id.tv_like_name)).setText("晚霞");
        activity.findViewById(R.id.tv_search).performClick();
        RecyclerView list = recycler(activity);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(screen(list).contains("今天的晚霞"));
        assertFalse(screen(list).contains("周末去哪玩"));
    }

    @Test
    public void scrollingASearchedListListsEveryMatchOnce() {
        for (int i = 1; i <= 8; i++) {
            addPost("补充帖子" + i);
        }
        MainActivity activity = start();
        RecyclerView list = recycler(activity);
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // Added after the first page has loaded, so the search with the untouched term counts 12
        // posts, and paging must neither repeat nor skip any of them.
        addPost("搜索时的新帖");
        activity.findViewById(R.id.tv_search).performClick();
        waitForText(activity, "搜索时的新帖");
        list.scrollBy(0, 100000);
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, 100000);
        waitForText(activity, "没有更多了");
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Only attached rows exist as child views, so each adapter position is bound into a fresh
        // holder to read its text.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            rows.add(screen(row.itemView));
        }
        for (Rec post : store().posts) {
            // Every published post (type 0 with bpOrderState 1) must appear in exactly one row.
            if (post.is("type", "0") && post.is("bpOrderState", "1")) {
                assertEquals(post.s("bpTitle"), 1, rows.stream().filter(r -> r.contains(post.s("bpTitle"))).count());
            }
        }
    }

    @Test
    public void noticeBarShowsTheNewestNoticeAndOpensTheNotices() {
        MainActivity activity = start();
        waitForText(activity, "社区公约更新");
        activity.findViewById(R.id.ll_notice).performClick();
        Intent intent = started(activity, NoticeDateilsActivity.class);
        NoticeDateilsActivity notices = Robolectric.buildActivity(NoticeDateilsActivity.class, intent).setup().get();
        waitForText(notices, "欢迎来到玩币猴");
        assertTrue(screen(notices).contains("社区公约更新"));
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main looper once after setup, before the test looks up the tab.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** The view of the tab shown. */
    static View tab(MainActivity activity) {
        // The shown tab is the primary navigation fragment of the nav_host_fragment's child
        // fragment manager.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment().getView();
    }

    static RecyclerView recycler(MainActivity activity) {
        return find(tab(activity).findViewById(R.id.xrecyclerView), RecyclerView.class);
    }

    static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screen(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Only attached child views are searched, so a row scrolled off screen is reported as
        // missing.
        throw new AssertionError("no row shows " + text);
    }

    static String postId(String title) {
        // Throws if no stored post has exactly this title.
        return store().posts.stream().filter(p -> p.is("bpTitle", title)).findFirst().get().s("id");
    }

    private static void addPost(String title) {
        Rec p = new Rec();
        // Stored as a published post (type 0, bpOrderState 1) owned by the demo account, so it
        // shows up in the home list and in search results.
        p.put("_owner", store().userByAccount(TestSupport.ACCOUNT).s("_id"));
        p.put("type", "0");
        p.put("bpOrderState", "1");
        p.put("bpTitle", title);
        p.put("bpContent", title + "的内容");
        p.put("bpImg", "");
        p.put("bpClickNumber", "0");
        store().add(store().posts, p, "id");
    }
}
