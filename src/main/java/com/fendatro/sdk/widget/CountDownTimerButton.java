/*
 * A Button that locks itself for 60 seconds while its label counts down.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * startTimer() disables the button and shows the seconds left; at the end its label and state
 * come back.
 */
public class CountDownTimerButton extends Button {
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        // Captured before the first tick replaces the text, so onFinish can restore it.
        final CharSequence label = getText();
        setEnabled(false);
        // CountDownTimer posts to the Looper of the thread that creates it, so startTimer must run
        // on the UI thread.
        new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 59,400 ms left shows "59s".
                setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(label);
                setEnabled(true);
            }
        }.start();
    }
}
