/*
 * Checks the app-picker screen: which installed apps it lists, how search and the select-all
 * toggle change the list, and how unselected apps are stored under "notSelectedApp". installApps()
 * adds three apps with launcher activities, opens the screen and waits until its rows load. The
 * first test then follows the stored list through the splash, VpnManager and a connect click, down
 * to the profile the VPN engine is started with.
 */
package com.kotlin.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.model.ListCategoriesResponse;
import com.google.gson.Gson;
import com.valtavo.vpnlib.Saver;
import com.valtavo.vpnlib.VpnManager;
import com.valtavo.vpnlib.VpnNotifyConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import backend.StubServer;
import de.blinkt.openvpn.core.ProfileManager;
import master.vpnproxy.unlimite.usavpn.R;

@RunWith(RobolectricTestRunner.class)
public class SelectAppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SelectAppActivity screen;

    @Before
    public void installApps() throws InterruptedException {
        // Each app gets an installed package, a labelled ApplicationInfo and an activity with a
        // MAIN/LAUNCHER filter, which is what a launcher query finds.
        for (String label : new String[] {"Mail", "Maps", "Music"}) {
            String pkg = "com.example." + label.toLowerCase();
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // nonLocalizedLabel is returned as the label without any resource lookup, so these
            // words are what the rows show and what search compares against.
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        }
        screen = Screens.show(Robolectric.buildActivity(SelectAppActivity.class).setup().get());
        // The rows load off the main thread, so the looper runs until a "Music" row appears or 10
        // seconds pass.
        Screens.idleUntil(() -> Screens.withText(screen.getWindow().getDecorView(), "Music") != null, 10);
    }

    private int shownApps() {
        return ((RecyclerView) screen.findViewById(R.id.rvApp)).getAdapter().getItemCount();
    }

    private String selectAll() {
        return ((TextView) screen.findViewById(R.id.tvSelectAll)).getText().toString();
    }

    @Test
    public void anUnselectedAppIsStoredAndKeptOutOfTheNextProfile() throws Exception {
        assertEquals(4, shownApps()); // the three and this app itself
        // tap climbs from the "Maps" label to the first ancestor with a click listener, which
        // turns that app off; every app starts selected.
        Screens.tap(screen.getWindow().getDecorView(), "Maps");
        screen.findViewById(R.id.applyLayout).performClick();
        assertTrue(screen.isFinishing());
        // The stored value is a JSON array that holds only the package tapped off.
        assertEquals("[\"com.example.maps\"]", Saver.readString(app, "notSelectedApp", ""));

        // the splash hands the stored list to VpnManager, whose next profile leaves the app out
        StubServer.start();
        // Static fields keep their values across tests, so VpnManager's config is cleared before
        // the splash sets it up again from the stored list.
        ReflectionHelpers.setStaticField(VpnManager.class, "config", (VpnNotifyConfig) null);
        LaunchTest.launch();
        ShadowVpnService.setPrepareResult(null);
        // The first country of the first category in the list file is stored as JSON, and
        // MainActivity reads it during setup.
        Saver.write(app, "current_country", new Gson().toJson(MapObjectKt.toListCategories(new Gson().fromJson(
                ServerListTest.serverList(), ListCategoriesResponse.class), app).get(0).getListCountries().get(0)));
        MainActivity main = Screens.show(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.main_btnConnect).performClick();
        // The intent that starts the engine names its profile by UUID, and ProfileManager returns
        // that profile.
        String uuid = ConnectTest.startedEngine().getStringExtra("de.blinkt.openvpn.profileUUID");
        // The package tapped off is found in mAllowedAppsVpn of the profile the engine was started
        // with.
        assertTrue(ProfileManager.getInstance(app).get(uuid).mAllowedAppsVpn.contains("com.example.maps"));
    }

    @Test
    public void searchNarrowsByLabelAndSelectAllToggles() {
        ((EditText) screen.findViewById(R.id.etSearch)).setText("ma");
        // Changing the text filters at once, with no looper idle, and clearing it brings all four
        // rows back.
        assertEquals(2, shownApps());
        ((EditText) screen.findViewById(R.id.etSearch)).setText("zzz");
        assertEquals(0, shownApps());
        ((EditText) screen.findViewById(R.id.etSearch)).setText("");
        assertEquals(4, shownApps());

        // Since all apps start selected, the toggle offers "Unselect All"; one click unselects
        // every app and flips its text.
        assertEquals("Unselect All", selectAll());
        screen.findViewById(R.id.tvSelectAll).performClick();
        assertEquals("Select All", selectAll());
        screen.findViewById(R.id.applyLayout).performClick();
        // After the toggle, all four listed apps, including this app itself, are stored as
        // unselected.
        assertEquals(4, new Gson().fromJson(Saver.readString(app, "notSelectedApp", ""), String[].class).length);
    }
}
