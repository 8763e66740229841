/*
 * Covers password recovery by SMS code against the test backend. requestCode opens
 * RetrievePwdActivity, enters PHONE, asks for a code and waits for the "sent" toast; submit then
 * types a code and NEW_PWD and presses the reset button. The code is read from the server's
 * smsCodes map under PHONE followed by "|SMS_189550141", so no test hardcodes it. A wrong code is
 * made by adding "0" to the right one.
 */
package com.elvetix.app;

import static com.elvetix.app.TestSupport.ACCOUNT;
import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.started;
import static com.elvetix.app.TestSupport.store;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.elvetix.app.ui.view.LoginActivity;
import com.elvetix.app.ui.view.RetrievePwdActivity;
import com.elvetix.testing.ServerRunner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(ServerRunner.class)
public class RetrievePwdTest {
    private static final String PHONE = "13800000000";
    private static final String NEW_PWD = "fresh2024";

    @Test
    public void resetWithTheSmsCodeThenLogInWithTheNewPassword() {
        RetrievePwdActivity screen = requestCode();
        Button button = screen.findViewById(R.id.bt_verification);
        // Right after a code is requested, the button is disabled and shows a countdown text.
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().endsWith("秒后重新获取"));
        submit(screen, store().smsCodes.get(PHONE + "|SMS_189550141"));
        idleUntil(screen::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        started(screen, LoginActivity.class);
        // Logging in as ACCOUNT with NEW_PWD must succeed, so the reset changed that account's
        // password on the server.
        LoginTest.assertLogsIn(ACCOUNT, NEW_PWD);

        // the countdown gives the button back after 60 s
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
        // When the countdown ends, the button gets its original label back.
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void wrongCodeIsRefused() {
        RetrievePwdActivity screen = requestCode();
        submit(screen, store().smsCodes.get(PHONE + "|SMS_189550141") + "0");
        // The server's refusal arrives as this toast, and the screen stays open for another try.
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    private static RetrievePwdActivity requestCode() {
        RetrievePwdActivity screen = Robolectric.buildActivity(RetrievePwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText(PHONE);
        screen.findViewById(R.id.bt_verification).performClick();
        // requestCode returns only after the server has answered, so the code is already in
        // smsCodes.
        idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    private static void submit(RetrievePwdActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_password)).setText(NEW_PWD);
        screen.findViewById(R.id.bt_pwd).performClick();
    }
}
