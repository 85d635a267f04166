/*
 * Drives the main screen through connecting under Robolectric, with the real OpenVPN service class
 * wired in by hand. bindEngine seeds the server list and lets binds reach the service's binder,
 * mainWith opens the main screen with a chosen server, and startRequestedEngine runs the service
 * start the app asked for. The tests cover choosing a server through disconnecting to the usage
 * screen, one report per broadcast after repeated resumes, the connect timeout, the VPN permission
 * request and a profile with no server address.
 */
package com.kotlin.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.feature.ServerData;
import com.android.model.Country;
import com.android.model.ListCategoriesResponse;
import com.android.utils.FileUtils;
import com.android.view.ClockView;
import com.android.view.ConnectButtonShadowView;
import com.google.gson.Gson;
import com.kotlin.vpn.utils.SpeedTestView;
import com.valtavo.vpnlib.Saver;
import com.valtavo.vpnlib.VpnManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import backend.StubServer;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import master.vpnproxy.unlimite.usavpn.R;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void bindEngine() throws Exception {
        StubServer.start();
        ShadowVpnService.setPrepareResult(null); // the user allowed this app's VPN before
        // Clears VpnManager's singleton so each test builds its own instance against the binder
        // set up below, not one left by an earlier test.
        ReflectionHelpers.setStaticField(VpnManager.class, "ourInstance", null);
        // Seeds file a with ServerListTest's list before any screen starts; server() parses the
        // same text.
        FileUtils.save(app, "a", ServerListTest.serverList());
        // Android's part: VpnManager's bindService reaches the engine's binder
        Intent bind = new Intent(app, OpenVPNService.class).setAction("de.blinkt.openvpn.START_SERVICE");
        IOpenVPNServiceInternal.Stub binder = (IOpenVPNServiceInternal.Stub)
                Robolectric.buildService(OpenVPNService.class, bind).create().get().onBind(bind);
        // Any bindService to OpenVPNService now hands back this binder, as the system would once
        // the service is running.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), binder);
    }

    /** The main screen, started with the given server already chosen. */
    private void mainWith(Country country) {
        // Written before the activity is built so the screen starts with this server as its
        // current choice.
        Saver.write(app, "current_country", new Gson().toJson(country));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = Screens.show(controller.get());
    }

    static Country server(int category) throws Exception {
        ListCategoriesResponse list = new Gson().fromJson(ServerListTest.serverList(), ListCategoriesResponse.class);
        // The first server of the given category index, mapped with the same toListCategories the
        // app uses.
        return MapObjectKt.toListCategories(list, RuntimeEnvironment.getApplication()).get(category).getListCountries().get(0);
    }

    /** Android's part: starts the service that VPNLaunchHelper asked for. */
    private void startRequestedEngine() {
        Intent started = startedEngine();
        // Flags 0 and start id 1, as for a first start; idling afterwards lets posted status
        // updates reach the screen.
        Robolectric.buildService(OpenVPNService.class, started).create().startCommand(0, 1);
        Screens.idle();
    }

    /** The engine's start that VPNLaunchHelper asked for, past VpnManager's binds. */
    static Intent startedEngine() {
        Intent started;
        // Skips started-service intents that carry an action and returns the first one without. It
        // returns null once none are left, which the tests read as no engine started.
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && started.getAction() != null);
        return started;
    }

    private ConnectButtonShadowView button() {
        return main.findViewById(R.id.main_btnConnect);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void chooseConnectCountTrafficAndDisconnectToTheUsageScreen() throws Exception {
        // Starts with no chosen server, so picking one goes through the server screen and its
        // result.
        main = Screens.show(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.main_cvSelectCountry).performClick();
        Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
        SelectVpnActivity screen = ServerListTest.serverScreen();
        Screens.tap(screen.getWindow().getDecorView(), "Japan");
        // Delivering RESULT_OK makes the main screen start connecting at once; status 2 is the
        // pulsing CONNECTING state.
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, null);
        assertEquals(2, button().getStatus());

        startRequestedEngine();
        VpnProfile profile = ProfileManager.getConnectedVpnProfile();
        // The connected profile must carry the Japan entry's address, port and UDP protocol.
        assertEquals("127.0.0.1", profile.mServerName);
        assertEquals("18089", profile.mServerPort);
        assertTrue(profile.mUseUdp);
        assertEquals(3, button().getStatus());
        assertEquals("TAP TO DISCONNECT", text(R.id.tv_status));
        ClockView clock = main.findViewById(R.id.main_ClockViewDuration);
        assertEquals(View.VISIBLE, clock.getVisibility());
        assertEquals("00:00:00", clock.getText().toString());

        Intent bytes = new Intent(VpnManager.BROADCAST_ACTION).putExtra("status", "LEVEL_UPDATE_BYTE_COUNT")
                .putExtra("download_session", "2.5 MB").putExtra("upload_session", "0.7 MB");
        // LocalBroadcastManager delivers on the main looper, so the idle below is needed before
        // the fields change.
        LocalBroadcastManager.getInstance(app).sendBroadcast(bytes);
        Screens.idle();
        assertEquals("0.7 MB", text(R.id.main_tvUpload));
        assertEquals("2.5 MB", text(R.id.main_tvDownload));

        // Tapping while connected disconnects and opens the usage screen with the session's
        // country, duration and traffic.
        button().performClick();
        Intent usage = shadowOf(main).getNextStartedActivity();
        assertEquals(UseStatsActivity.class.getName(), usage.getComponent().getClassName());
        assertEquals(1, button().getStatus());
        UseStatsActivity stats = Robolectric.buildActivity(UseStatsActivity.class, usage).setup().get();
        assertEquals("Japan", ((TextView) stats.findViewById(R.id.tv_country)).getText().toString());
        assertEquals("Duration: 00h 00m 00s", ((TextView) stats.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals("Uploaded: 0.7 MB", ((TextView) stats.findViewById(R.id.tv_uploaded)).getText().toString());
        assertEquals("Downloaded: 2.5 MB", ((TextView) stats.findViewById(R.id.tv_downloaded)).getText().toString());
        // Building the usage screen counts one rate prompt.
        assertEquals(1, Saver.readInt(app, "rate_count", 0));
        // Menu ids 1 and 2 open the app chooser and the speed test.
        shadowOf(stats).clickMenuItem(1);
        assertEquals(SelectAppActivity.class.getName(), shadowOf(stats).getNextStartedActivity().getComponent().getClassName());
        shadowOf(stats).clickMenuItem(2);
        assertEquals(SpeedTestView.class.getName(), shadowOf(stats).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScreenResumedAgainHearsEachReportOnce() throws Exception {
        mainWith(server(1));
        // Two extra pause and resume rounds. If each resume added a receiver without pause
        // removing it, the single broadcast below would count 3 instead of 1.
        controller.pause().resume().pause().resume();
        int[] updates = {0};
        VpnManager.getInstance().setTrafficListener((in, out) -> updates[0]++);
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent(VpnManager.BROADCAST_ACTION).putExtra("status", "LEVEL_UPDATE_BYTE_COUNT"));
        Screens.idle();
        assertEquals(1, updates[0]);
    }

    @Test
    public void noReportWithinTheTimeoutEndsInTheConnectFailedAlert() throws Exception {
        mainWith(server(1));
        button().performClick();
        assertEquals(2, button().getStatus());
        // 31 seconds of looper time pass with no engine report, past the connect timeout. The
        // button returns to idle, the failure alert shows and the stored choice is cleared.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(1, button().getStatus());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.alert_connect_failed), shadowOf(alert).getMessage().toString());
        assertNull(ServerData.getCountry(app));
    }

    @Test
    public void aRefusedVpnPermissionIsAskedForBeforeTheEngineStarts() throws Exception {
        Intent permission = new Intent("android.net.vpn.PREPARE");
        // A non-null prepare result means the VPN isn't allowed yet, so the app must launch this
        // intent first.
        ShadowVpnService.setPrepareResult(permission);
        mainWith(server(2));
        button().performClick();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(permission, asked);
        // No engine start may happen while the permission is pending.
        assertNull(startedEngine());

        ShadowVpnService.setPrepareResult(null);
        controller.pause(); // the permission screen is over the main screen, which it returns to
        // Once the permission is granted and the screen resumed, the app starts the engine and the
        // button reaches connected.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        controller.resume();
        startRequestedEngine();
        assertEquals(3, button().getStatus());
    }

    @Test
    public void aProfileThatDoesNotParseStartsNoEngine() throws Exception {
        // With no ip entries, the built profile holds the client line, a blank line and proto udp,
        // but no remote line, so the engine must not start.
        Country noAddress = new Country(Collections.emptyList(), "US", "United States", "1", "udp", "3", "1",
                false, 0, Collections.emptyList(), 20f, "client\n", "1");
        mainWith(noAddress);
        button().performClick();
        assertNull(startedEngine());
    }
}
