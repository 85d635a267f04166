/*
 * Checks the server list on its way from the back end to the screen. MainActivity's sync writes
 * the response into the file "a". MapObjectKt turns the response into categories and countries,
 * and SelectVpnActivity shows them and stores the tapped country. ServerData reads both the list
 * and the stored country back. serverList() reads the same servers.json the stub serves, so it is
 * both the expected file content and the base for the regex-edited variants. The last two tests
 * cover an error page during sync and stored content that is not JSON.
 */
package com.kotlin.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.android.feature.ServerData;
import com.android.model.Category;
import com.android.model.Country;
import com.android.model.ListCategoriesResponse;
import com.android.utils.FileUtils;
import com.google.gson.Gson;
import com.valtavo.vpnlib.Saver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import backend.StubServer;
import master.vpnproxy.unlimite.usavpn.R;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static String serverList() throws Exception {
        // The path is relative to the working directory, so the tests must run from the project
        // root, where stubs/ lives.
        return new String(Files.readAllBytes(Paths.get("stubs/backend/servers.json")));
    }

    /** Opens the server screen over the stored list and waits for its countries. */
    static SelectVpnActivity serverScreen() throws InterruptedException {
        // ServerData.listCategories is static and keeps its value across tests, so it is cleared
        // before each screen is opened.
        ServerData.listCategories = null;
        SelectVpnActivity screen = Screens.show(Robolectric.buildActivity(SelectVpnActivity.class).setup().get());
        // The countries load in the background; a "Japan" row showing means the list has arrived.
        Screens.idleUntil(() -> Screens.withText(screen.getWindow().getDecorView(), "Japan") != null, 10);
        return screen;
    }

    @Before
    public void startBackEnd() throws Exception {
        StubServer.start();
    }

    @Test
    public void mainScreenSyncsTheListAndTappingACountryStoresIt() throws Exception {
        // Setup alone starts the sync; the screen is never shown, because the test only waits for
        // the file.
        Robolectric.buildActivity(MainActivity.class).setup();
        // FileUtils.read gives null until the background sync has written "a".
        assertTrue(Screens.idleUntil(() -> FileUtils.read(context, "a") != null, 10));
        assertEquals(serverList(), FileUtils.read(context, "a"));

        SelectVpnActivity screen = serverScreen();
        // Tapping a country row ends the screen with RESULT_OK and stores that country, which
        // ServerData.getCountry reads back.
        Screens.tap(screen.getWindow().getDecorView(), "United Kingdom");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        Country chosen = ServerData.getCountry(context);
        assertEquals("UK", chosen.getCountryShort());
        assertEquals("tcp", chosen.getProto());
    }

    @Test
    public void categoriesAndCountriesFollowTheList() throws Exception {
        ListCategoriesResponse response = new Gson().fromJson(serverList(), ListCategoriesResponse.class);
        List<Category> categories = MapObjectKt.toListCategories(response, context);
        // "All" comes first, followed by one category per country in the file's order; "All" holds
        // seven countries.
        String[] names = {"All", "United State", "United Kingdom", "Japan", "French", "Germany", "Singapore"};
        assertEquals(names.length, categories.size());
        for (int i = 0; i < names.length; i++) assertEquals(names[i], categories.get(i).getName());
        assertEquals(7, categories.get(0).getListCountries().size());

        Country japan = categories.get(3).getListCountries().get(0);
        assertEquals("Japan", japan.getCountryLong());
        // The level stays a string and the coin count is an int, and the response's test profile
        // is copied into each country.
        assertEquals("3", japan.getLevel());
        assertEquals(5, japan.getCoin());
        assertEquals(response.getTestProfile(), japan.getTestProfile());
        assertNotNull(japan.getIconResource());

        // a category with no servers is left out
        String noUs = serverList().replaceFirst("\"US\": \\{[^}]*?\"list\": \\[", "\"US\": {\"list\": [], \"x\": [");
        assertEquals(6, MapObjectKt.toListCategories(new Gson().fromJson(noUs, ListCategoriesResponse.class), context).size());
    }

    @Test
    @Config(qualifiers = "h150dp")
    public void aRowHiddenForNoConnectionsShowsAgainWhenItsViewIsReused() throws Exception {
        // A 3 followed, before any closing brace, by "tcp" becomes 0, and the rest is kept through
        // $1: 3, "proto": "tcp" becomes 0, "proto": "tcp".
        FileUtils.save(context, "a", serverList().replaceAll("3(,[^}]*\"tcp\")", "0$1")); // the UK has none
        SelectVpnActivity screen = serverScreen();
        // The 100 scrolls of 20 pixels each carry the list past the hidden UK row, so its view is
        // reused for later rows.
        for (int i = 0; i < 100; i++) ((RecyclerView) screen.findViewById(R.id.rvCategories)).scrollBy(0, 20);
        Screens.idle();
        // withText skips any view that is not VISIBLE, so "Germany" is found only if the reused
        // row was shown again.
        assertNotNull(Screens.withText(screen.getWindow().getDecorView(), "Germany"));
    }

    @Test
    public void anErrorPageLeavesTheStoredListAlone() throws Exception {
        FileUtils.save(context, "a", serverList());
        String missing = "http://203.0.113.10/vpn/back_end/missing.php";
        // Every address given leads to a missing page. The "syncData: complete" log under the ICT
        // tag marks the end of the sync's background work.
        ServerData.syncData(context, missing, missing, missing, missing, "{}");
        assertTrue(Screens.idleUntil(() -> ShadowLog.getLogsForTag("ICT").stream()
                .anyMatch(log -> log.msg.equals("syncData: complete")), 10));
        // The error reply did not overwrite the stored file.
        assertEquals(serverList(), FileUtils.read(context, "a"));
    }

    @Test
    public void aListThatIsNotJsonAndAMissingChoiceGiveNothing() {
        FileUtils.save(context, "a", "<html>502 Bad Gateway</html>");
        // Content that is not JSON gives null rather than an exception. getCountry gives null both
        // when no country was stored and when an empty string was stored.
        assertNull(ServerData.getData(context));
        assertNull(ServerData.getCountry(context));
        Saver.write(context, "current_country", "");
        assertNull(ServerData.getCountry(context));
    }
}
