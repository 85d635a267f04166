/*
 * Each setStatus call builds a new oval background in that state's colour and sets its word. Only
 * state 2 runs the alpha pulse, which pause and resume hold or continue without resetting.
 */
package com.android.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The connect button: 1 idle, 2 connecting (pulsing), 3 connected, each a circle of its own colour with a word
 */
@SuppressLint("AppCompatCustomView")
public class ConnectButtonShadowView extends TextView {
    private static final int[] COLORS = {Color.parseColor("#1E88E5"), Color.parseColor("#FB8C00"), Color.parseColor("#43A047")};
    private static final String[] WORDS = {"CONNECT", "CONNECTING", "CONNECTED"};
    /**
     * Fades alpha from 1 to 0.4 over 600 ms and back, endlessly, so one full pulse is 1.2 s.
     */
    private final ObjectAnimator pulse = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f);
    private int status = 1;

    public ConnectButtonShadowView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        pulse.setDuration(600);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        setStatus(1);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // Statuses index the arrays from 1, so only 1, 2 and 3 are valid; any other value throws
        // ArrayIndexOutOfBoundsException.
        circle.setColor(COLORS[status - 1]);
        setBackground(circle);
        setText(WORDS[status - 1]);
        if (status == 2) {
            pulse.start();
        } else {
            pulse.cancel();
            // Cancel stops the fade wherever it is, so the view is made fully opaque again.
            setAlpha(1f);
        }
    }

    public void setPauseAnimation() {
        pulse.pause();
    }

    public void setResumeAnimation() {
        pulse.resume();
    }
}
