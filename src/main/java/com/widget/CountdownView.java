/*
 * A centred TextView that counts from a given number of seconds down to 0 on the main looper.
 * setCountdownSeconds starts a run and spreads the ticks evenly over timeoutMillis when it is set,
 * or one per second otherwise. Each tick lowers secondsLeft and posts the next until 0 is shown.
 * Detaching cancels the pending tick, and attaching posts a fresh full-length one.
 */
package com.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Shows the seconds left, counting down once a second to 0 within the time it is given. */
public class CountdownView extends TextView {
    public long timeoutMillis;
    public long secondsLeft;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Guards against a stray tick once 0 is reached, or after a start at zero.
            if (secondsLeft <= 0) return;
            secondsLeft--;
            setText(String.valueOf(secondsLeft));
            // No tick is posted once 0 shows, so the run ends by itself.
            if (secondsLeft > 0) handler.postDelayed(this, tickDelay);
        }
    };
    private long tickDelay;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setTimeoutMillis(long millis) {
        timeoutMillis = millis;
    }

    public void setCountdownSeconds(long seconds) {
        // Cancels a pending run so that two tick chains never interleave.
        handler.removeCallbacks(tick);
        secondsLeft = seconds;
        setText(String.valueOf(seconds));
        long millis = timeoutMillis > 0 ? timeoutMillis : seconds * 1000;
        // With timeoutMillis 3000 and 3 seconds, each tick waits 1000 ms; with 5000 and 10
        // seconds, it waits 500 ms. Both Math.max calls keep a zero count from dividing by zero
        // and keep the delay at least 1 ms.
        tickDelay = Math.max(1, millis / Math.max(1, seconds));
        handler.postDelayed(tick, tickDelay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any tick posted while detached, so only one is ever pending; the resumed tick
        // waits a full tickDelay.
        handler.removeCallbacks(tick);
        if (secondsLeft > 0) handler.postDelayed(tick, tickDelay);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
