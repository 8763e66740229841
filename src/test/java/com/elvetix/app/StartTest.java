package com.elvetix.app;

import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.started;
import static com.elvetix.app.TestSupport.waitForText;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.elvetix.app.ui.view.DownActivity;
import com.elvetix.testing.ServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(ServerRunner.class)
public class StartTest {

    @Test
    public void startShowsHomeListAndOffersTheNewVersion() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(activity, "周末去哪玩");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.6.0"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        started(activity, DownActivity.class);
    }
}
