/*
 * Exercises the screen that lists the logged-in user's own posts. A post published straight over
 * HTTP stays unpaid beside the seeded post 周末去哪玩. open builds the list and waits for it to load,
 * and row finds a row by its title view. state reads a row's status label, and view and
 * awaitStarted follow a row's button to the payment-details screen. markPaid edits the server
 * store directly to put a post in the paid state, and each test reads the store to check what the
 * server recorded.
 */
package com.elvetix.app;

import static com.elvetix.app.ReleaseTest.click;
import static com.elvetix.app.TestSupport.find;
import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.loginDemo;
import static com.elvetix.app.TestSupport.screen;
import static com.elvetix.app.TestSupport.started;
import static com.elvetix.app.TestSupport.store;
import static com.elvetix.app.TestSupport.waitForText;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvetix.app.ui.view.DetailsMyActivity;
import com.elvetix.app.ui.view.MyReleaseActivity;
import com.elvetix.app.ui.view.PayDetailsActivity;
import com.elvetix.server.Store.Rec;
import com.elvetix.testing.ServerRunner;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(ServerRunner.class)
public class MyReleaseTest {

    @Test
    public void listShowsOwnPostsAndAPublishedRowOpensItsDetails() throws Exception {
        // loginDemo supplies the token used to publish; the post is made before any list opens, so
        // the first load already includes it.
        unpaidPost(loginDemo(), "待付帖子");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_wallet);
        // Selecting the wallet tab only queues the fragment switch; idling runs it, so
        // tv_my_release exists to be clicked.
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.tv_my_release).performClick();
        MyReleaseActivity list = open(started(main, MyReleaseActivity.class));
        assertEquals("待支付", state(list, "待付帖子"));
        assertEquals("已发布", state(list, "周末去哪玩"));

        // The row passes on the post's server id, which is checked here by finding the seeded post
        // by title in the store.
        row(list, "周末去哪玩").performClick();
        Intent intent = started(list, DetailsMyActivity.class);
        assertEquals(store().posts.stream().filter(p -> p.is("bpTitle", "周末去哪玩")).findFirst().get().s("id"),
                intent.getStringExtra("id"));
        DetailsMyActivity details = Robolectric.buildActivity(DetailsMyActivity.class, intent).setup().get();
        // Waiting for the last comment's text means the details and comments have loaded before
        // the screen text is checked.
        waitForText(details, "好的，记下了。");
        String shown = screen(details);
        assertTrue(shown, shown.contains("周末去哪玩") && shown.contains("我选第一个！") && shown.contains("评论（2）"));
    }

    @Test
    public void viewShowsTheOrderUnpaidUntilTheTestMarksItPaid() throws Exception {
        Rec post = unpaidPost(loginDemo(), "待付帖子");
        PayDetailsActivity pay = view(open(null), post);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.bt_pay).getVisibility());
        assertTrue(screen(pay).contains(post.s("bpOrderId")));

        // A fresh list is opened after marking the post paid, because the earlier list still shows
        // the old state.
        markPaid(post);
        MyReleaseActivity list = open(null);
        assertEquals("已发布", state(list, "待付帖子"));
        pay = view(list, post);
        waitForText(pay, "发布成功");
        assertEquals(View.GONE, pay.findViewById(R.id.bt_pay).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.bt_ck).getVisibility());
    }

    @Test
    public void refreshOpensANewOrderForThePost() throws Exception {
        Rec post = unpaidPost(loginDemo(), "待付帖子");
        String oldOrder = post.s("bpOrderId");
        int orders = store().orders.size();
        MyReleaseActivity list = open(null);
        row(list, "待付帖子").findViewById(R.id.tv_refresh).performClick();
        // A refresh creates exactly one new order on the server; waiting on the order count avoids
        // racing the response.
        idleUntil(() -> store().orders.size() == orders + 1);
        Intent intent = awaitStarted(list);
        assertNotEquals(oldOrder, intent.getStringExtra("orderId"));
        // The refreshed order replaces the post's bpOrderId, so the extra differs from the old id
        // but equals the one now on the post.
        assertEquals(post.s("bpOrderId"), intent.getStringExtra("orderId"));
        PayDetailsActivity pay = Robolectric.buildActivity(PayDetailsActivity.class, intent).setup().get();
        waitForText(pay, post.s("bpOrderId"));
    }

    @Test
    public void deleteAsksFirstThenTheListReloadsWithoutThePost() throws Exception {
        Rec post = unpaidPost(loginDemo(), "待付帖子");
        MyReleaseActivity list = open(null);
        row(list, "待付帖子").findViewById(R.id.tv_delete).performClick();
        // The first delete tap is cancelled in the confirmation dialog, so the row must remain on
        // screen.
        click(R.id.tv_cancel);
        assertTrue(screen(list).contains("待付帖子"));
        row(list, "待付帖子").findViewById(R.id.tv_delete).performClick();
        click(R.id.tv_ok);
        idleUntil(() -> !screen(list).contains("待付帖子"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server flags the post's record with _deleted set to "1", and the seeded post must
        // still be listed.
        assertEquals("1", post.s("_deleted"));
        assertTrue(screen(list).contains("周末去哪玩"));
    }

    /** Publishes a post over the wire as ReleaseActivity does; it stays unpaid. */
    static Rec unpaidPost(String token, String title) throws Exception {
        // The form body carries the token, a content of x and the URL-encoded title.
        HttpURLConnection c = (HttpURLConnection) new URL(ServerRunner.server.baseUrl() + "wbh_main/insertPost")
                .openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("token=" + token + "&bpContent=x&bpTitle=" + URLEncoder.encode(title, "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
        // Reading the whole response waits until the server has stored the post, before the last
        // record is taken as the new one.
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
        // The newest element of store().posts is taken as the post just published.
        return store().posts.get(store().posts.size() - 1);
    }

    /** What only the payment service may do, done by the test: the post's order is paid. */
    static void markPaid(Rec post) {
        // The order is found by the post's bpOrderId; the order's _paid flag and the post's
        // bpOrderState both become "1".
        Rec order = store().order(post.s("bpOrderId"));
        order.put("_paid", "1");
        post.put("bpOrderState", "1");
        // A pay record copies the user, order id, price and order type from the order, and is
        // added to postOrders through store().add with the field name "id".
        Rec record = new Rec();
        record.put("_user", order.s("_user"));
        record.put("wpoId", order.s("woOrderId"));
        record.put("wpoName", "玩币猴");
        record.put("wpoPrice", order.s("woPrice"));
        record.put("wpoState", "1");
        record.put("wpoRemark", order.s("woType"));
        store().add(store().postOrders, record, "id");
    }

    private static MyReleaseActivity open(Intent intent) {
        MyReleaseActivity list = Robolectric.buildActivity(MyReleaseActivity.class, intent).setup().get();
        // Each test relies on the seeded post being in the list, so seeing its title means the
        // first page has arrived.
        waitForText(list, "周末去哪玩");
        return list;
    }

    private static PayDetailsActivity view(MyReleaseActivity list, Rec post) {
        row(list, post.s("bpTitle")).findViewById(R.id.tv_view).performClick();
        PayDetailsActivity pay = Robolectric.buildActivity(PayDetailsActivity.class, awaitStarted(list)).setup().get();
        // After the order text appears, the test idles until the loading dialog closes, so later
        // visibility checks see the loaded order.
        waitForText(pay, "确定订单");
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return pay;
    }

    private static Intent awaitStarted(Activity activity) {
        // A one-slot array lets the lambda keep the intent it pulls; getNextStartedActivity
        // consumes each intent it returns.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Only the payment-details screen is accepted as the next started activity.
        assertEquals(PayDetailsActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static String state(Activity list, String title) {
        return ((TextView) row(list, title).findViewById(R.id.tv_state)).getText().toString();
    }

    /** The list row whose title is the given text. */
    private static View row(Activity activity, String title) {
        // The title view is searched across the whole window, then its parents are climbed until
        // the direct child of the RecyclerView, which is the row holding the buttons.
        View found = find(activity.getWindow().getDecorView(),
                v -> v.getId() == R.id.tv_title && title.equals(((TextView) v).getText().toString()));
        assertTrue("no row " + title, found != null);
        while (!(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }
}
