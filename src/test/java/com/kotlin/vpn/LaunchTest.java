package com.kotlin.vpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import master.vpnproxy.unlimite.usavpn.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    static Intent launch() throws InterruptedException {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("master.vpnproxy.unlimite.usavpn");
        SplashingScreen splash = Robolectric.buildActivity(SplashingScreen.class, main).setup().get();
        // the window manager's part: the splash's window is shown
        splash.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(20); // Lottie loads the animation on a background thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsIntroductionThenMainAndLaterLaunchesGoStraightToMain() throws Exception {
        Intent next = launch();
        assertEquals(NewUserActivity.class.getName(), next.getComponent().getClassName());
        NewUserActivity intro = Robolectric.buildActivity(NewUserActivity.class, next).setup().get();
        for (int page = 0; page < 3; page++) {
            assertEquals(null, shadowOf(intro).peekNextStartedActivity());
            intro.findViewById(R.id.btnNext).performClick();
        }
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
