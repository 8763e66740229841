/*
 * Checks what MainActivity does at start: the home list, a dialog offering version 1.6.0, the
 * splash overlay and its timing, tab switching, and the redirect to login from the wallet tab
 * without a token. Timed steps use Robolectric's paused main looper, where idleFor moves the
 * looper's clock so delayed tasks run. idleUntil and waitForText instead wait in real time for
 * server replies. The "wallet" flag in the "setting" preferences, read through settings(), decides
 * whether the splash is skipped.
 */
package com.elvetix.app;

import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.loginDemo;
import static com.elvetix.app.TestSupport.screen;
import static com.elvetix.app.TestSupport.started;
import static com.elvetix.app.TestSupport.waitForText;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.TextView;

import com.elvetix.app.ui.view.DownActivity;
import com.elvetix.app.ui.view.LoginActivity;
import com.elvetix.testing.ServerRunner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(ServerRunner.class)
public class StartTest {
    private static final String SPLASH = "加入M2，开启玩币猴";

    @Test
    public void startShowsHomeListAndOffersTheNewVersion() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(activity, "周末去哪玩");
        // The update dialog comes only after the version reply, so the test waits for it rather
        // than reading it at once.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.6.0"));
        // The positive button leads to the download screen. Running the looper lets that start
        // happen before started looks for it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // DownActivity is built from the intent MainActivity fired, so it gets the same extras.
        DownActivity down = Robolectric.buildActivity(DownActivity.class, started(activity, DownActivity.class)).setup().get();
        waitForText(down, "最新版本:1.6.0");
        assertEquals("当前版本:1.5.0", ((TextView) down.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(((TextView) down.findViewById(R.id.tv_content)).getText().toString().contains("评论支持回复"));
    }

    @Test
    public void splashCoversTheStartForFourSecondsButNotRightAfterLogin() {
        // The time is taken before setup(), because the splash timer counts from the start of the
        // activity.
        long start = SystemClock.uptimeMillis();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(screen(activity).contains(SPLASH));
        // setup() itself may move the clock on; the splash counts from its start
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(start + 3900 - SystemClock.uptimeMillis()));
        assertTrue(screen(activity).contains(SPLASH));
        // Another 200 ms reaches 4100 ms after start, past the 4 s mark, so the splash must be
        // gone.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(screen(activity).contains(SPLASH));

        // going to login stores wallet=false; the next start skips the splash once
        settings().edit().putString("wallet", "false").commit();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(screen(again).contains(SPLASH));
        // The start that skipped the splash sets the flag back to "true", so only one start is
        // skipped.
        assertEquals("true", settings().getString("wallet", null));
    }

    @Test
    public void tabsSwitchBetweenHomeRecommendAndWallet() {
        loginDemo();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(activity, "周末去哪玩");
        activity.findViewById(R.id.navigation_dashboard).performClick();
        waitForText(activity, "本周精选");
        // The home list must be replaced by the 推荐 tab, not drawn under it.
        assertFalse(screen(activity).contains("周末去哪玩"));
        // Back to 首页 in between: 推荐 is destroyed when its exit animation ends, and its onDestroy
        // cancels every pending request, the next tab's too; 首页 stays on the back stack.
        activity.findViewById(R.id.navigation_home).performClick();
        waitForText(activity, "周末去哪玩");
        activity.findViewById(R.id.navigation_wallet).performClick();
        // The wallet tab shows the profile only because loginDemo stored a token.
        waitForText(activity, "姓名：演示用户");
        activity.findViewById(R.id.navigation_home).performClick();
        waitForText(activity, "周末去哪玩");
        assertFalse(screen(activity).contains("姓名：演示用户"));
    }

    @Test
    public void walletTabWithoutLoginOpensLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.navigation_wallet).performClick();
        // The redirect is posted, so the looper is idled before the started intent is looked for.
        shadowOf(getMainLooper()).idle();
        started(activity, LoginActivity.class);
    }

    private static SharedPreferences settings() {
        // This is the same "setting" file in which TestSupport.loginAs stores the token.
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }
}
