/*
 * Runs only after the caller calls start, and updates the button once per interval.
 */
package com.elvetix.app.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * SMS code button countdown: disabled with the seconds left, then "获取验证码" again.
 */
public class MyCountdownUtils extends CountDownTimer {
    private final Button button;

    public MyCountdownUtils(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // Disabled at once, so the button cannot be pressed before the first tick.
        button.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Rounds up to whole seconds: with 59,001 ms left, the button shows 60.
        button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setText("获取验证码");
        button.setEnabled(true);
    }
}
