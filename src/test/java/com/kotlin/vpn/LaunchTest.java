/*
 * Runs the app's launcher entry under Robolectric and checks where it leads. On a first launch it
 * leads to the introduction, whose third Next tap opens the main screen; on a later launch it goes
 * straight to the main screen. launch() builds the splash from the package's launch intent, runs
 * the looper until the splash finishes, and returns the intent it started. The test calls it
 * twice, so the second call sees what the first run stored.
 */
package com.kotlin.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import master.vpnproxy.unlimite.usavpn.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /** Starts the launcher activity from the launcher's intent and returns the screen it opens. */
    static Intent launch() throws InterruptedException {
        // The package manager's launch intent is passed to the activity, so the splash gets the
        // same action and categories a launcher tap would give it.
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("master.vpnproxy.unlimite.usavpn");
        SplashingScreen splash = Screens.show(Robolectric.buildActivity(SplashingScreen.class, main).setup().get());
        // The splash finishes on its own after posted or background work, so the looper is driven
        // for up to 10 seconds. A false result is ignored here; the caller then fails on a null
        // intent.
        Screens.idleUntil(splash::isFinishing, 10);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsIntroductionThenMainAndLaterLaunchesGoStraightToMain() throws Exception {
        Intent next = launch();
        assertEquals(NewUserActivity.class.getName(), next.getComponent().getClassName());
        NewUserActivity intro = Robolectric.buildActivity(NewUserActivity.class, next).setup().get();
        // The check runs before each of the three taps, so nothing may start before the taps or
        // after the first two; only the third tap opens the main screen.
        for (int page = 0; page < 3; page++) {
            assertNull(shadowOf(intro).peekNextStartedActivity());
            intro.findViewById(R.id.btnNext).performClick();
        }
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // The second launch happens within the same test, so whatever the first run stored is
        // still there; Robolectric resets stored application state between tests.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
