/*
 * Walks through the two-step registration, where a captcha dialog gates each submit before the app
 * returns to login. Step one takes the account and password. Step two takes a name, two codes and
 * an identity number. stepOne builds RegisterActivity and submits, passCaptcha finds the captcha
 * dialog's WebView and calls its JavaScript bridge as the solved page would, and type fills a
 * field. The tests cover a full registration followed by login, a duplicate account refused by the
 * server, and local checks that stop before the captcha.
 */
package com.elvetix.app;

import static com.elvetix.app.TestSupport.ACCOUNT;
import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.started;
import static com.elvetix.app.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.elvetix.app.ui.view.LoginActivity;
import com.elvetix.app.ui.view.RegisterActivity;
import com.elvetix.app.ui.view.RegisterTowActivity;
import com.elvetix.testing.ServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(ServerRunner.class)
public class RegisterTest {
    private static final String NEW = "newuser@elvetix.test";
    private static final String NEW_PWD = "abc12345";

    @Test
    public void registerInTwoStepsWithTheCaptchaThenLogIn() {
        // Step one validates locally first; the request goes out and the screen finishes only
        // after the captcha is solved.
        RegisterActivity one = stepOne(NEW, NEW_PWD, NEW_PWD);
        passCaptcha();
        idleUntil(one::isFinishing);
        // The intent that step one started is replayed into a fresh step-two activity.
        RegisterTowActivity two = Robolectric.buildActivity(RegisterTowActivity.class,
                started(one, RegisterTowActivity.class)).setup().get();
        type(two, R.id.et_name, "张三");
        type(two, R.id.et_code, "DEMO01");
        type(two, R.id.et_qrcode, "NEW001");
        type(two, R.id.et_card, "11010119900101123X");
        two.findViewById(R.id.bt_pwd).performClick();
        passCaptcha();
        idleUntil(two::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        started(two, LoginActivity.class);
        // the friend's code makes the seeded account the parent
        assertEquals(store().userByAccount(ACCOUNT).s("_id"), store().userByAccount(NEW).s("_parent"));
        // Logging in with the new credentials shows the server stored them and issues a token for
        // the new user.
        LoginTest.assertLogsIn(NEW, NEW_PWD);
    }

    @Test
    public void registeredAccountIsRefusedAfterTheCaptcha() {
        RegisterActivity one = stepOne(ACCOUNT, NEW_PWD, NEW_PWD);
        passCaptcha();
        // The duplicate check runs on the server after the captcha, so the refusal arrives
        // asynchronously and the screen stays open.
        idleUntil(() -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(one.isFinishing());
    }

    @Test
    public void shortAccountBadPasswordOrMismatchIsRefusedBeforeTheCaptcha() {
        // Worked cases: "abc" has 3 characters, under the minimum of 4; "abcdefgh" has 8
        // characters but no digit; abc12345 and abc12346 differ in the last digit. Each is refused
        // by a toast before any dialog appears.
        stepOne("abc", NEW_PWD, NEW_PWD);
        assertEquals("账号最少4位", ShadowToast.getTextOfLatestToast());
        stepOne(NEW, "abcdefgh", "abcdefgh");
        assertEquals("密码长度必须8~16位，并且包含字母和数字", ShadowToast.getTextOfLatestToast());
        stepOne(NEW, NEW_PWD, "abc12346");
        assertEquals("两次输入密码必须一致", ShadowToast.getTextOfLatestToast());
        assertNull("no captcha shown", ShadowDialog.getLatestDialog());
    }

    private static RegisterActivity stepOne(String account, String pwd, String again) {
        RegisterActivity one = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(one, R.id.et_mail, account);
        type(one, R.id.et_pwd, pwd);
        type(one, R.id.et_pwd_end, again);
        one.findViewById(R.id.bt_pwd).performClick();
        return one;
    }

    /** Does what the captcha page does when solved: calls vaptchaInterface.signal(csessionid, nc_token, sig). */
    private static void passCaptcha() {
        // The latest dialog must be the captcha shown by the last submit.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(R.id.bw_verification);
        // The dialog's WebView must have loaded the captcha page before its bridge is used.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/yqing/index.html"));
        // The bridge is looked up by name and signal is invoked reflectively, so the test needs
        // only the method's name and its three String parameters.
        Object page = shadowOf(web).getJavascriptInterface("vaptchaInterface");
        try {
            page.getClass().getMethod("signal", String.class, String.class, String.class)
                    .invoke(page, "cs-1", "nc-1", "sig-1");
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible signal method becomes a test failure instead of a checked
            // exception.
            throw new AssertionError(e);
        }
        // A successful signal must close the dialog.
        assertFalse(dialog.isShowing());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
