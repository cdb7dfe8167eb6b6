/*
 * Debounces taps by keeping, per wrapper instance, the elapsedRealtime of the last forwarded
 * click; that clock is monotonic, so changing the wall clock neither blocks nor frees clicks.
 */
package com.ss.union.game.sdk.common.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Forwards a click only when the last forwarded one is at least 500 ms old.
 */
public class AntiShakeClickListener implements View.OnClickListener {

    private static final long INTERVAL_MS = 500;

    private final View.OnClickListener listener;
    private long lastClick;

    public AntiShakeClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // A lastClick of 0 means no click yet, so the first always passes; e.g. clicks at 1000 and
        // 1300 ms forward only the first, and one at 1500 ms passes since 500 is not below 500.
        if (lastClick != 0 && now - lastClick < INTERVAL_MS) {
            return;
        }
        lastClick = now;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
