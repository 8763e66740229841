/*
 * Covers the recommend tab of MainActivity. Typing into the filter box narrows the list, and
 * tapping a row opens the recommended post's details. Both tests reuse HomeTest's tab and recycler
 * lookups and its postId, which finds seeded posts by title. The second test rewrites the seeded
 * posts' image lists in the store before the activity starts, then checks that a row bound again
 * after filtering does not keep an earlier image.
 */
package com.elvetix.app;

import static com.elvetix.app.HomeTest.postId;
import static com.elvetix.app.HomeTest.recycler;
import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.screen;
import static com.elvetix.app.TestSupport.started;
import static com.elvetix.app.TestSupport.store;
import static com.elvetix.app.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.elvetix.app.ui.view.DetailsDashboarActivity;
import com.elvetix.testing.ServerRunner;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job 6: the recommend tab and the recommended post's screen. */
@RunWith(ServerRunner.class)
public class RecommendTest {

    @Test
    public void typingFiltersAndARowShowsThePostCountingTheView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_dashboard);
        // The seeded title appearing means the tab's first load has finished.
        waitForText(activity, "本周精选");
        assertTrue(screen(activity).contains("平台使用指南"));

        ((EditText) HomeTest.tab(activity).findViewById(R.id.tv_like_name)).setText("指南");
        RecyclerView list = recycler(activity);
        // The text 指南 leaves one match; waiting on the adapter count lets the filtering finish.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(screen(list).contains("本周精选"));

        // Tapping ll_content2 in the single remaining row starts the details screen with the post
        // id as an extra.
        list.getChildAt(0).findViewById(R.id.ll_content2).performClick();
        Intent intent = started(activity, DetailsDashboarActivity.class);
        String id = postId("平台使用指南");
        assertEquals(id, intent.getStringExtra("id"));
        DetailsDashboarActivity details = Robolectric.buildActivity(DetailsDashboarActivity.class, intent).setup().get();
        // Waiting for the body text shows that the details have loaded before the title and count
        // are checked.
        waitForText(details, "发帖需支付少量费用，完成任务可领取折扣券。");
        assertTrue(screen(details).contains("平台使用指南"));
        assertTrue(screen(details).contains("301"));
        // The count shown and the count stored must both be 301, so the screen reflects the view
        // the server recorded.
        assertEquals("301", store().post(id).s("bpClickNumber"));
    }

    @Test
    public void aRowShowingThreeImagesShowsTwoWhenReusedForAPostWithTwo() {
        // bpImg holds a comma-separated list. The weekly pick gets its list plus a repeat of its
        // first entry, and the guide post gets the original list, so the guide has one image
        // fewer.
        String images = store().post(postId("本周精选")).s("bpImg");
        store().post(postId("本周精选")).put("bpImg", images + "," + images.split(",")[0]);
        store().post(postId("平台使用指南")).put("bpImg", images);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_dashboard);
        waitForText(activity, "本周精选");
        RecyclerView list = recycler(activity);
        ImageView third = list.getChildAt(0).findViewById(R.id.iv_img3);
        // Glide loads asynchronously; waiting for a GlideDrawable in iv_img3 confirms the first
        // row filled its third slot before the filter is applied.
        idleUntil(() -> third.getDrawable() instanceof GlideDrawable);

        ((EditText) HomeTest.tab(activity).findViewById(R.id.tv_like_name)).setText("指南");
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && screen(list).contains("平台使用指南"));
        // The first child now shows the guide post, which has no third image, so iv_img3 must be
        // empty instead of keeping the earlier picture.
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.iv_img3)).getDrawable());
    }
}
