/*
 * Each activity is built from the intent the previous one started, and its visible texts are
 * printed. If it starts nothing on its own within the wait, the first shown button is tapped, up
 * to five times. The walk ends when a screen starts no activity. The test then waits for the
 * cached server list file and reports how many categories it maps to.
 */
package com.kotlin.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.feature.ServerData;
import com.android.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

/**
 * Starts the app as Android would, under Robolectric: the manifest's MAIN/LAUNCHER activity from the launcher's
 * intent, with the stub back end running, and prints each screen reached and the texts it shows. Where a screen
 * waits for the user, its button is tapped. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StubServer.start();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // The component's class name is loaded as a Class so Robolectric can build that exact
            // activity; the cast is unchecked, hence the suppression.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity screen = Screens.show(Robolectric.buildActivity(type, intent).setup().get());
            print(screen);
            intent = null;
            for (int taps = 0; intent == null && taps < 5; taps++) {
                // A one-slot array lets the lambda store the intent it found, since captured
                // locals can't be reassigned.
                Intent[] next = new Intent[1];
                Screens.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, 2);
                intent = next[0];
                Button button = intent == null ? button(screen.getWindow().getDecorView()) : null;
                if (button == null) break;
                System.out.println("  (tap \"" + button.getText() + "\")");
                button.performClick();
                intent = shadowOf(screen).getNextStartedActivity();
            }
        }
        // File a holds the server list, so the test waits for it to appear before reading
        // ServerData.
        Screens.idleUntil(() -> FileUtils.read(app, "a") != null, 10);
        System.out.println("Server list from the back end: "
                + (ServerData.getData(app) == null ? "none" : MapObjectKt.toListCategories(ServerData.getData(app), app).size() + " categories"));
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        Screens.texts(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : texts) System.out.println("  " + text);
    }

    private static Button button(View view) {
        // Depth-first: returns the first shown Button in child order, or null when none is
        // visible.
        if (view instanceof Button && view.isShown()) return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
