/*
 * Usage summary screen shown after a disconnect. It fills the flag, country and traffic fields
 * from the starting intent's extras, lets the subclass finish its views, then calls
 * RateDialog.show. Its two action bar icons open the subclass's app chooser and speed test
 * screens.
 */
package com.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.dialog.RateDialog;
import com.android.utils.ResourceHelper;
import com.valtavo.vpnlib.R;

import java.util.Locale;

public abstract class LibDisconnectActivity extends LibBaseActivity {

    protected abstract Class<? extends LibSelectAppActivity> getSelectApp();

    protected abstract Class<?> getSpeedTestClass();

    protected abstract int getDrawableSpeedTest();

    protected abstract int getDrawableAppUseVpn();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar();
        // A launch without extras gets an empty Bundle, so each getString below falls back to its
        // default instead of failing on null. The flag is found by name: code JP gives drawable
        // ic_list_jp, lowercased with Locale.ROOT so the name doesn't depend on the device
        // language. A missing drawable leaves the flag empty.
        Bundle data = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ((ImageView) findViewById(R.id.iv_flag)).setImageDrawable(ResourceHelper.getDrawable(this,
                "ic_list_" + data.getString("country_code", "").toLowerCase(Locale.ROOT), null));
        ((TextView) findViewById(R.id.tv_country)).setText(data.getString("country_name", ""));
        ((TextView) findViewById(R.id.tv_duration)).setText("Duration: " + data.getString("duration", ""));
        ((TextView) findViewById(R.id.tv_uploaded)).setText("Uploaded: " + data.getString("uploaded", ""));
        ((TextView) findViewById(R.id.tv_downloaded)).setText("Downloaded: " + data.getString("downloaded", ""));
        initView();
        RateDialog.show(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 are the ones onOptionsItemSelected matches, and both icons stay in the
        // bar instead of going to an overflow menu.
        menu.add(1, 1, 1, "App Use Vpn").setIcon(getDrawableAppUseVpn()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(1, 2, 2, "Speed Test").setIcon(getDrawableSpeedTest()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any other id falls through to the default handling unchanged.
        if (item.getItemId() == 1) {
            startActivity(new Intent(this, getSelectApp()));
        } else if (item.getItemId() == 2) {
            startActivity(new Intent(this, getSpeedTestClass()));
        }
        return super.onOptionsItemSelected(item);
    }
}
