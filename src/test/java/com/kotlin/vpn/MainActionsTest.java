/*
 * Drives the main screen's menu and toolbar actions, with the stub back end running. Each test
 * opens a fresh, shown MainActivity. Contact and share go out as chooser intents, which chosen()
 * unwraps. The policy and rate actions show dialogs, which are read back through ShadowDialog. The
 * rate prompt keeps its counter in Saver under "rate_count", and the tests show that -1 there
 * stops all further prompts.
 */
package com.kotlin.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.dialog.RateDialog;
import com.google.gson.Gson;
import com.kotlin.vpn.utils.SpeedTestView;
import com.valtavo.vpnlib.Saver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import backend.StubServer;
import master.vpnproxy.unlimite.usavpn.R;

@RunWith(RobolectricTestRunner.class)
public class MainActionsTest {
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        // start() returns at once if the server is already up, so every test can call it. It also
        // points the JVM's HTTP proxy at the server, so the screen's list request reaches it.
        StubServer.start();
        // show() marks the window visible and idles the main looper, so posted work has run before
        // any click.
        main = Screens.show(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private Intent chosen() {
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // launch. The action check fails if the screen started the target directly instead of
        // through a chooser.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void contactPolicyRateAndShare() {
        main.findViewById(R.id.menu_contact).performClick();
        Intent email = chosen();
        assertEquals("mailto", email.getScheme());
        assertEquals("feedback@mail.example", email.getData().getSchemeSpecificPart());
        assertEquals("USA VPN", email.getStringExtra(Intent.EXTRA_SUBJECT));

        main.findViewById(R.id.menu_policy).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertEquals(main.getString(R.string.privacy_policy),
                ((TextView) policy.findViewById(android.R.id.message)).getText().toString());
        policy.dismiss();

        main.findViewById(R.id.menu_rate).performClick();
        MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enjoy USA VPN", ((TextView) rate.getCustomView().findViewById(R.id.sub_title)).getText().toString());
        // Besides opening the store page, the positive button stores -1 in rate_count, which the
        // last test relies on to stop the prompt.
        rate.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=master.vpnproxy.unlimite.usavpn", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(-1, Saver.readInt(main, "rate_count", 0));

        main.findViewById(R.id.menu_share).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=master.vpnproxy.unlimite.usavpn",
                chosen().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void toolbarItemsOpenTheirScreensExceptWhileConnecting() throws Exception {
        // clickMenuItem selects a toolbar item by its id; the asserts show which screen each of
        // these two ids opens.
        shadowOf(main).clickMenuItem(1);
        assertEquals(SelectAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(2);
        assertEquals(SpeedTestView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With a null prepare result, VpnService.prepare reports the permission as already
        // granted, so a connect click starts connecting without a permission screen.
        ShadowVpnService.setPrepareResult(null);
        Saver.write(main, "current_country", new Gson().toJson(ConnectTest.server(1)));
        // A new activity is built so that its setup reads the country stored just above; main was
        // set up before that value existed.
        MainActivity connecting = Robolectric.buildActivity(MainActivity.class).setup().get();
        connecting.findViewById(R.id.main_btnConnect).performClick();
        shadowOf(connecting).clickMenuItem(1);
        shadowOf(connecting).clickMenuItem(2);
        // Null means that neither toolbar click started a screen while the connection was in
        // progress.
        assertNull(shadowOf(connecting).getNextStartedActivity());
    }

    @Test
    public void rateAsksOnEveryThirdSessionUntilRated() {
        // The counter starts from an empty store, so the first two calls only count and the third
        // shows the dialog.
        RateDialog.show(main);
        RateDialog.show(main);
        assertNull(ShadowDialog.getLatestDialog());
        RateDialog.show(main);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // With -1 stored, six calls, two full rounds of three, show nothing and leave the value
        // unchanged.
        Saver.write(main, "rate_count", -1);
        // reset forgets the dialog shown above, so the null check below sees only dialogs from the
        // loop.
        ShadowDialog.reset();
        for (int i = 0; i < 6; i++) RateDialog.show(main);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(-1, Saver.readInt(main, "rate_count", 0));
    }
}
