/*
 * Tests publishing a post: opening the form from MainActivity, attaching an image through the
 * picker and crop screens, refusing empty fields, and the payment screen that follows. Robolectric
 * records the activities started for a result. nextForResult pulls them by request code, and pick
 * answers the picker with a PNG written on the host. pickAndCrop drives ClipImageActivity and
 * feeds its result back. uploadedUrl finds the single file the server received, click presses a
 * button inside whichever shown dialog holds it, and the payment attempt here is expected to fail
 * and leave the order unpaid.
 */
package com.elvetix.app;

import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.loadingShown;
import static com.elvetix.app.TestSupport.loginDemo;
import static com.elvetix.app.TestSupport.screen;
import static com.elvetix.app.TestSupport.serverDown;
import static com.elvetix.app.TestSupport.started;
import static com.elvetix.app.TestSupport.store;
import static com.elvetix.app.TestSupport.waitForText;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elvetix.app.ui.view.ClipImageActivity;
import com.elvetix.app.ui.view.PayDetailsActivity;
import com.elvetix.app.ui.view.ReleaseActivity;
import com.elvetix.server.Store.Rec;
import com.elvetix.testing.ServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(ServerRunner.class)
public class ReleaseTest {

    @Test
    public void publishWithImageOpensOrderAndPaymentIsRefused() throws Exception {
        loginDemo();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main, "周末去哪玩");
        // The send button first raises a dialog, and its confirm button leads to the form.
        main.findViewById(R.id.tv_send).performClick();
        click(R.id.tv_ok);
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, started(main, ReleaseActivity.class))
                .setup().get();

        RecyclerView grid = release.findViewById(R.id.recycler);
        // Idling lets the grid lay out, so child 0, the add-image slot, exists to be clicked.
        shadowOf(getMainLooper()).idle();
        grid.getChildAt(0).performClick();
        // 2 and 16 are the request codes the picker and the crop screen must be started with.
        pickAndCrop(release, 2, 16);
        // The grid grows from the lone add slot to two items once the upload has finished.
        idleUntil(() -> grid.getAdapter().getItemCount() == 2);
        // The URL is read right after the upload, while exactly one uploaded file exists.
        String url = uploadedUrl();
        type(release, R.id.et_title, "新帖子");
        type(release, R.id.add_content, "带一张图");
        release.findViewById(R.id.bt_pull).performClick();

        idleUntil(release::isFinishing);
        // The newest record in store().posts is taken as the one this form published.
        Rec post = store().posts.get(store().posts.size() - 1);
        assertEquals(url, post.s("bpImg"));
        PayDetailsActivity details = Robolectric.buildActivity(PayDetailsActivity.class,
                started(release, PayDetailsActivity.class)).setup().get();
        waitForText(details, "确定支付");
        String shown = screen(details);
        // The details screen must carry the new post's order id and both amount strings as it
        // formats them.
        assertTrue(shown, shown.contains(post.s("bpOrderId")) && shown.contains("2.00㎡") && shown.contains("2.0㎡"));

        details.findViewById(R.id.bt_pay).performClick();
        click(R.id.tv_ok);
        // String.valueOf keeps the comparison working while no toast exists yet; afterwards both
        // the post's bpOrderState and the order's _paid must still be "0".
        idleUntil(() -> "支付失败，请稍后重试".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("0", post.s("bpOrderState"));
        assertEquals("0", store().order(post.s("bpOrderId")).s("_paid"));
    }

    @Test
    public void sendIsRefusedWithoutTitleOrWithoutContentAndImage() {
        loginDemo();
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
        // The post count taken here must be unchanged after both refusals, so neither tap sent a
        // request.
        int posts = store().posts.size();
        type(release, R.id.add_content, "只有内容");
        release.findViewById(R.id.bt_pull).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        type(release, R.id.et_title, "只有标题");
        type(release, R.id.add_content, "");
        release.findViewById(R.id.bt_pull).performClick();
        assertEquals("内容和图片不能同时为空", ShadowToast.getTextOfLatestToast());
        // Idling runs any queued work before the post count is compared.
        shadowOf(getMainLooper()).idle();
        assertEquals(posts, store().posts.size());
    }

    @Test
    public void backingOutOfPickerOrCropKeepsTheFormAndAFailedUploadIsReported() throws Exception {
        loginDemo();
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
        RecyclerView grid = release.findViewById(R.id.recycler);
        shadowOf(getMainLooper()).idle();
        grid.getChildAt(0).performClick();
        // Cancelling the picker, then cancelling the crop after a real pick, must both leave the
        // form open.
        shadowOf(release).receiveResult(nextForResult(release, 2).intent, Activity.RESULT_CANCELED, null);
        grid.getChildAt(0).performClick();
        shadowOf(release).receiveResult(pick(release, 2, 16).intent, Activity.RESULT_CANCELED, null);
        assertFalse(release.isFinishing());

        // With the server down the upload fails; the failure toast must appear, the loading dialog
        // must be gone and the grid must keep only its add slot.
        serverDown(true);
        grid.getChildAt(0).performClick();
        pickAndCrop(release, 2, 16);
        idleUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loadingShown());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    /**
     * Answers the image picker (started with pickCode) with a small PNG written to the cache dir,
     * taps 确定 on the crop screen it opens (cropCode) and hands the crop result back.
     */
    static void pickAndCrop(Activity activity, int pickCode, int cropCode) throws Exception {
        // The crop screen is built from the captured intent; its confirm click must set RESULT_OK,
        // and its result intent is passed back as the crop's answer.
        IntentForResult crop = pick(activity, pickCode, cropCode);
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop.intent).setup().get();
        clip.findViewById(R.id.bt_clip_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
    }

    /** Answers the image picker with a small PNG and returns the crop screen it opens. */
    private static IntentForResult pick(Activity activity, int pickCode, int cropCode) throws Exception {
        IntentForResult pick = nextForResult(activity, pickCode);
        // A 40 by 30 RGB image written with ImageIO into the cache dir gives the picker a real
        // file URI to return.
        File png = new File(activity.getCacheDir(), "pick.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Answering the picker makes the activity start the crop screen, which is taken by its own
        // request code.
        return nextForResult(activity, cropCode);
    }

    /** The URL of the one file uploaded to the server in this test. */
    static String uploadedUrl() {
        // Uploaded files are the store entries whose names start with "u"; a second match throws
        // from reduce, and no match throws from orElseThrow.
        return store().files.keySet().stream().filter(n -> n.startsWith("u"))
                .map(n -> store().base + "files/" + n).reduce((a, b) -> {
                    throw new AssertionError("more than one upload");
                }).orElseThrow();
    }

    private static IntentForResult nextForResult(Activity activity, int requestCode) {
        // Each call consumes one recorded start, so entries with other request codes before the
        // wanted one are dropped.
        for (IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (next.requestCode == requestCode) {
                return next;
            }
        }
        throw new AssertionError("nothing started with request " + requestCode);
    }

    /** Clicks the view with that id in the newest shown dialog holding one, then idles. */
    static void click(int id) {
        // Dialogs are scanned newest first and hidden ones are skipped, so a button left in a
        // dismissed dialog is not pressed; idling after the click runs the work it posted.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view != null) {
                view.performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // The failure message names the resource so the missing button is easy to spot.
        throw new AssertionError("no dialog shows " + RuntimeEnvironment.getApplication().getResources().getResourceName(id));
    }

    /**
     * Sets the text of the EditText with the given id.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
