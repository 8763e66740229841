package com.elvetix.app.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as HH:mm:ss in a TextView and puts the given label there at the end.
 */
public class TaskCountdownUtils extends CountDownTimer {
    private final TextView textView;
    private String buttonClick;

    public TaskCountdownUtils(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    /**
     * The text shown when the countdown ends.
     */
    public void setButtonClick(String buttonClick) {
        this.buttonClick = buttonClick;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = (millisUntilFinished + 999) / 1000;
        textView.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        textView.setText(buttonClick);
    }
}
