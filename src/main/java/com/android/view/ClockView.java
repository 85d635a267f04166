/*
 * A self-reposting Runnable redraws the elapsed time. Visibility changes and setTimeStart both
 * redraw at once and restart the one-second loop.
 */
package com.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time since setTimeStart as hours, minutes and seconds, moving on each second while it is shown
 */
@SuppressLint("AppCompatCustomView")
public class ClockView extends TextView {
    private long timeStart = System.currentTimeMillis();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A start in the future shows as zero; for example, 3725 seconds reads 01:02:05.
            long second = Math.max(0, System.currentTimeMillis() - timeStart) / 1000;
            setText(String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60));
            // Removing any pending copy first keeps at most one tick queued, however often run()
            // is called from outside. Once hidden, the tick stops reposting.
            removeCallbacks(this);
            if (isShown()) postDelayed(this, 1000);
        }
    };

    public ClockView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
        tick.run();
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        tick.run();
    }
}
