/*
 * Splash screen that plays a Lottie animation and, when it ends, opens one of two screens. It
 * opens the introduction on a first launch or after the version changes, and the main screen
 * otherwise. The version seen is stored under versionCode each time.
 */
package com.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;
import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.Saver;

public abstract class LibSplashScreenActivity extends LibBaseActivity {
    private int minFrame;
    private int maxFrame;

    /**
     * Read once in onCreate, so a subclass must call this before super.onCreate for the range to
     * apply.
     */
    public void setMinMaxFrame(int min, int max) {
        minFrame = min;
        maxFrame = max;
    }

    public abstract Class<?> getMainActivity();

    public abstract Class<?> getIntroductionActivity();

    public abstract String getVersionCode();

    public abstract int getRawResAnimation();

    @Override
    public int getToolbarId() {
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        LottieAnimationView animationView = findViewById(R.id.lottie);
        animationView.setAnimation(getRawResAnimation());
        animationView.setMinAndMaxFrame(minFrame, maxFrame);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                openNext();
            }
        });
        animationView.playAnimation();
        initView();
    }

    private void openNext() {
        // Stops a second screen from opening if the animation end arrives while this one is
        // already closing.
        if (isFinishing()) return;
        // The null default never equals a version string, so a run with nothing stored counts as a
        // first launch.
        boolean firstLaunch = !getVersionCode().equals(Saver.readString(this, "versionCode", null));
        Saver.write(this, "versionCode", getVersionCode());
        startActivity(new Intent(this, firstLaunch ? getIntroductionActivity() : getMainActivity()));
        finish();
    }
}
