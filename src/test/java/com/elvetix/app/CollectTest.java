/*
 * Drives the favourites screen against the backend replacement. One test logs in, favourites a
 * seeded post from its details screen, and then checks that the favourites list shows only that
 * post and that tapping its row starts the details screen for the same id. The other test checks
 * that a user who is not logged in is sent on to login.
 */
package com.elvetix.app;

import static com.elvetix.app.HomeTest.postId;
import static com.elvetix.app.TestSupport.find;
import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.loginDemo;
import static com.elvetix.app.TestSupport.started;
import static com.elvetix.app.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.elvetix.app.ui.view.CollectActivity;
import com.elvetix.app.ui.view.DetailsActivity;
import com.elvetix.app.ui.view.LoginActivity;
import com.elvetix.testing.ServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the favourites list. */
@RunWith(ServerRunner.class)
public class CollectTest {

    @Test
    public void aFavouritedPostIsListedAndOpensItsDetails() {
        loginDemo();
        String id = postId("今天的晚霞");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("id", id);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, open).setup().get();
        waitForText(details, "今天的晚霞");
        details.findViewById(R.id.tv_collect).performClick();
        // The favourite is confirmed by the toast before the list is built, so the list loads
        // after the server has answered the click.
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        waitForText(collect, "今天的晚霞");
        RecyclerView list = find(collect.findViewById(R.id.xrecyclerView), RecyclerView.class);
        // Exactly one row is expected: the post just favourited and nothing else.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.ll_col).performClick();
        assertEquals(id, started(collect, DetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void withoutLoginTheListSendsToLogin() {
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // Without login the screen finishes itself, and the test waits for that before asking
        // which activity it started.
        idleUntil(collect::isFinishing);
        started(collect, LoginActivity.class);
    }
}
