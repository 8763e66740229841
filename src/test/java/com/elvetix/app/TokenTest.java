/*
 * Checks that a token the server refuses sends both MainActivity's wallet tab and TaskActivity to
 * LoginActivity and finishes the screen. Each case stores "expired-token", which no loginAs call
 * put into the server's tokens map. Afterwards the stored token must read "token001".
 */
package com.elvetix.app;

import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.started;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvetix.app.ui.view.LoginActivity;
import com.elvetix.app.ui.view.TaskActivity;
import com.elvetix.testing.ServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(ServerRunner.class)
public class TokenTest {

    @Test
    public void refusedTokenSendsScreensAndTabsToLoginWithTheTokenCleared() {
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
        settings.edit().putString("tokenWBH", "expired-token").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_wallet).performClick();
        // The screen finishes only after the refusing reply has been handled, so the test waits
        // for that in real time.
        idleUntil(main::isFinishing);
        started(main, LoginActivity.class);
        assertEquals("token001", settings.getString("tokenWBH", null));

        // The first case replaced the token, so it is set to the refused one again.
        settings.edit().putString("tokenWBH", "expired-token").commit();
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
        // TaskActivity checks the token when it starts, so no tap is needed.
        idleUntil(task::isFinishing);
        started(task, LoginActivity.class);
        assertEquals("token001", settings.getString("tokenWBH", null));
    }
}
