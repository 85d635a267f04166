/*
 * Runs the speed-test screen and its presenter against the stub's download and upload endpoints.
 * Each screen test stores a host list in "a", clicks Go, and idles until the Go button is enabled
 * again, which marks the end of a run. speed() strips units from the shown text, so speeds can be
 * compared as numbers. Other tests cover hosts that never answer, a one-host list, leaving
 * mid-test while a default uncaught-exception handler records crashes on background threads, and a
 * presenter detached inside onError.
 */
package com.kotlin.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.android.utils.FileUtils;
import com.kotlin.vpn.utils.SpeedTestView;
import com.kotlin.vpn.utils.SpeedtestContact;
import com.kotlin.vpn.utils.SpeedtestPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.StubServer;
import master.vpnproxy.unlimite.usavpn.R;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackEnd() throws Exception {
        StubServer.start();
    }

    private String text(SpeedTestView screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static double speed(String shown) {
        // Everything but digits, dots and minus signs is removed, so "2.5 Mbps" parses as 2.5; an
        // empty text would throw.
        return Double.parseDouble(shown.replaceAll("[^0-9.-]", ""));
    }

    @Test
    public void goMeasuresDownloadThenUploadOnTheFastestHosts() throws Exception {
        FileUtils.save(app, "a", ServerListTest.serverList());
        SpeedTestView screen = Screens.show(Robolectric.buildActivity(SpeedTestView.class).setup().get());
        screen.findViewById(R.id.btnGo).performClick();
        // A run ends only once the upload speed shows and Go is enabled again. The wait allows 60
        // seconds because the stub paces its transfers below 3 MB/s.
        assertTrue(Screens.idleUntil(() -> !text(screen, R.id.tvUploadSpeed).isEmpty()
                && screen.findViewById(R.id.btnGo).isEnabled(), 60));
        assertTrue(speed(text(screen, R.id.tvDownloadSpeed)) > 0);
        assertTrue(speed(text(screen, R.id.tvUploadSpeed)) > 0);
        assertEquals("", text(screen, R.id.tvError));
    }

    @Test
    public void noHostAnsweringEndsInTheErrorMessage() throws Exception {
        // Every host address is moved from the stub's port to port 1, so no host answers.
        FileUtils.save(app, "a", ServerListTest.serverList().replace("127.0.0.1:18089", "127.0.0.1:1"));
        SpeedTestView screen = Screens.show(Robolectric.buildActivity(SpeedTestView.class).setup().get());
        // A download value set before the run must be cleared by the failed run, as the last
        // assert checks.
        screen.showDownload(1.0);
        screen.findViewById(R.id.btnGo).performClick();
        assertTrue(Screens.idleUntil(() -> screen.findViewById(R.id.btnGo).isEnabled(), 20));
        assertEquals("Please check your network connection", text(screen, R.id.tvError));
        assertEquals("", text(screen, R.id.tvDownloadSpeed));
    }

    @Test
    public void theOnlyHostMeasuresBothAndLeavingMidTestCrashesNothing() throws Exception {
        // The smallest list the test uses: one category with one server that has one address.
        String oneHost = "{\"data\":{\"ALL\":{\"list\":[{\"ip\":[\"127.0.0.1:18089\"]}]}}}";
        FileUtils.save(app, "a", oneHost);
        ActivityController<SpeedTestView> controller = Robolectric.buildActivity(SpeedTestView.class).setup();
        SpeedTestView screen = Screens.show(controller.get());
        screen.findViewById(R.id.btnGo).performClick();
        assertTrue(Screens.idleUntil(() -> screen.findViewById(R.id.btnGo).isEnabled(), 40));
        assertEquals("", text(screen, R.id.tvError));
        assertTrue(speed(text(screen, R.id.tvUploadSpeed)) > 0);

        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on background threads go to this handler, which records them instead
        // of letting the run end.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            screen.findViewById(R.id.btnGo).performClick();
            // The download result showing means the run has moved on past the download phase, so
            // the destroy below lands while work is still in flight.
            assertTrue(Screens.idleUntil(() -> !text(screen, R.id.tvDownloadSpeed).isEmpty(), 20));
            controller.pause().stop().destroy();
            // The result of this wait is ignored: after 12 seconds with no crash, the empty list
            // is the pass.
            Screens.idleUntil(() -> !crashes.isEmpty(), 12);
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // The earlier handler is put back, so later tests run with the handler they expect.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void leavingBetweenTheErrorAndItsEndCrashesNothing() throws Exception {
        // The presenter is driven without a screen; the empty host list given below makes the run
        // fail straight into onError.
        SpeedtestPresenter presenter = new SpeedtestPresenter(app);
        List<String> calls = new CopyOnWriteArrayList<>();
        presenter.attachView(new SpeedtestContact.View() {
            public void showDownload(double speed) { }
            public void showUpload(double speed) { }
            public void updateMeter() { }
            public void onError(String message) {
                calls.add(message);
                presenter.detachView(); // the screen leaves here
            }
            public void uploadFinished() { calls.add("finished"); }
        });
        presenter.onGoClick(new ArrayList<>());
        // The wait stops once two calls have been recorded or after 5 seconds.
        Screens.idleUntil(() -> calls.size() == 2, 5);
        // The error message comes first and "finished" second, so uploadFinished still reaches
        // this view after detachView has run inside onError.
        assertEquals(Arrays.asList("Please check your network connection", "finished"), calls);
    }
}
