/*
 * Drives the login screen against the test server and checks what each login attempt leaves
 * behind. logIn fills both fields and clicks the button. assertLogsIn waits for the screen to
 * finish and compares the saved token with the server's store. token() reads the saved value back
 * from the app's preferences. The tests cover a good login, a refused password and empty fields
 * that are stopped on the device.
 */
package com.elvetix.app;

import static com.elvetix.app.TestSupport.ACCOUNT;
import static com.elvetix.app.TestSupport.PASSWORD;
import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.started;
import static com.elvetix.app.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.EditText;

import com.elvetix.app.ui.view.LoginActivity;
import com.elvetix.testing.ServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(ServerRunner.class)
public class LoginTest {

    /** Types the account and password on a new login screen and taps 登录. */
    static LoginActivity logIn(String account, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    /** Logs in through the login screen and checks that the stored token is the account's. */
    static void assertLogsIn(String account, String password) {
        LoginActivity login = logIn(account, password);
        // The request is asynchronous, so the main looper is idled until the activity finishes
        // itself, which marks a successful login.
        idleUntil(login::isFinishing);
        started(login, MainActivity.class);
        // The server's tokens map goes from token to user id, so looking up the saved token must
        // give the logging-in account's _id.
        assertEquals(store().userByAccount(account).s("_id"), store().tokens.get(token()));
    }

    static String token() {
        // When no token has been saved, the default "token001" comes back; the wrong-password test
        // relies on that default meaning nothing was stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getString("tokenWBH", "token001");
    }

    @Test
    public void loginStoresTheTokenAndOpensMain() {
        assertLogsIn(ACCOUNT, PASSWORD);
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() {
        LoginActivity login = logIn(ACCOUNT, "wrong9999");
        idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("token001", token());
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedBeforeSending() {
        logIn("", PASSWORD);
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        logIn(ACCOUNT, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // A null latest dialog shows that neither click opened the loading dialog, so neither
        // request went out.
        assertNull("no request (loading dialog) started", ShadowDialog.getLatestDialog());
    }
}
