/*
 * Base screen of a VPN client that subclasses complete with their layout, links, icons and target
 * screens. It restores the saved connection flags from Saver, checks them against whether
 * OpenVPNService is running, and registers itself with the VpnManager singleton for state and
 * traffic callbacks. A tap on the connect button opens the server list, asks for VPN permission,
 * stops the tunnel or starts it. onConnecting, connect and disconnect redraw the screen for each
 * state, while onConnected, onDisconnected and onConnectFailed save the flags first. After a
 * disconnect or failure, a stop is posted 3 seconds later unless a new start cancels it.
 */
package com.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ShareCompat;

import com.android.dialog.DialogPolicy;
import com.android.dialog.RateDialog;
import com.android.feature.ServerData;
import com.android.model.Country;
import com.android.utils.TrackingManager;
import com.android.view.ClockView;
import com.android.view.ConnectButtonShadowView;
import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.Saver;
import com.valtavo.vpnlib.VpnManager;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Abstract host activity that holds the connection state in isConnected and isConnecting, and
 * mirrors both to Saver so a restarted activity can restore them. It receives VpnManager state
 * changes and traffic updates through the two listener interfaces. The connect button's status
 * codes follow the state: 1 in disconnect, 2 in onConnecting and 3 in connect.
 */
@SuppressLint("WrongViewCast")
public abstract class LibMainActivity extends LibBaseActivity implements VpnManager.OnVPNStateListener, VpnManager.OnTrafficUpdate {
    ConnectButtonShadowView btnConnect;
    TextView tvUpload;
    TextView tvDownload;
    ClockView clockViewDuration;
    LinearLayout cvSelectCountry;
    ImageView ivPolicy;
    ImageView ivContact;
    ImageView ivRate;
    ImageView ivShare;
    Group groupConnected;
    TextView tvStatus;
    /**
     * Delayed stop posted 3000 ms after onDisconnected or onConnectFailed. startVpn and onDestroy
     * remove it, so it only runs if the user has not reconnected within that window.
     */
    private Handler handler = new Handler();
    private Runnable runnableStopService = () -> VpnManager.getInstance().stopVpn(LibMainActivity.this, false);

    Country country;
    /**
     * isAccept starts true, but onResume overwrites it from VpnManager.checkVpnAvailable on every
     * resume. While it is false, a tap on connect requests permission instead of connecting.
     */
    boolean isConnected = false, isAccept = true;
    boolean isConnecting = false;
    /**
     * Set by onActivityResult when the permission result arrives and consumed once in onResume,
     * which then starts the VPN. Android delivers onActivityResult before onResume, so the start
     * is deferred until the screen is active.
     */
    boolean isGetResult = false;
    CountDownTimer timer;
    private int id;
    /**
     * Request code that lets onActivityResult tell the server-list result apart from the other
     * screens, which are all started with 0.
     */
    private final int REQUEST_CODE_SELECT_COUNTRY = 991;
    private float defaultSpeedTestPos[] = new float[2];
    private float defaultAppUsePos[] = new float[2];

    @Override
    public abstract int getLayoutId();

    public abstract LinearLayout getLinearAds();

    protected abstract String getPolicyLink();

    protected abstract String getEmail();

    protected abstract String getPackageAppName();

    /**
     * The same value is passed in all four server arguments of ServerData.syncData in onCreate.
     */
    protected abstract String getServer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, then added by hand into the container of the shared
        // app_bar_main layout, so each subclass only supplies the inner content.
        @SuppressLint("InflateParams") View contentView = inflater.inflate(getLayoutId(), null);

        setContentView(R.layout.app_bar_main);
        FrameLayout frameContent = findViewById(R.id.container);
        frameContent.addView(contentView);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // make status bar transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Flags saved by onConnecting, onConnected, onDisconnected and onConnectFailed; they are
        // only a first guess, corrected just below against the running service.
        isConnected = Saver.readBoolean(this, "isConnected", false);
        isConnecting = Saver.readBoolean(this, "isConnecting", false);
        Log.d("MainActivity", "isConnected: " + isConnected);
        Log.d("MainActivity", "isConnecting: " + isConnecting);

        VpnManager.getInstance().setStateListener(this);
        VpnManager.getInstance().setTrafficListener(this);
        // Listeners are registered before any view exists. The state callbacks touch tvStatus and
        // btnConnect, which initView sets up at the end of onCreate.
        ServerData.syncData(this, getServer(), getServer(), getServer(), getServer(), "{}");

        // fix OpenVpnService was terminated but the application doesn't update status connected/connecting
        if (!isMyServiceRunning(OpenVPNService.class)) {
            // remove status connecting if OpenVpnService was terminated
            isConnecting = false;
            isConnected = false;
        } else if (!isConnecting) {
            // if service is running and isn't connecting so it connected
            isConnected = true;
        }

        initDrawer();
        initView();
    }

    private void initDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // getToolbarId comes from the base activity; its layout replaces the toolbar title, which
        // is hidden just above.
        View view = getLayoutInflater().inflate(getToolbarId(), null);
        getSupportActionBar().setCustomView(view);
    }

    private void setupConnectButton() {
        btnConnect = findViewById(R.id.main_btnConnect);
        btnConnect.setOnClickListener(onBtnConnectClick);
        // Status 1 is the idle look that disconnect also uses; it is set before initView may
        // switch the button to 2 or 3.
        btnConnect.setStatus(1);

        ivContact = findViewById(R.id.menu_contact);
        ivPolicy = findViewById(R.id.menu_policy);
        ivRate = findViewById(R.id.menu_rate);
        ivShare = findViewById(R.id.menu_share);

        ivContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail(getEmail());
            }
        });

        ivPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPolicyView();
            }
        });

        ivRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateDialog.showWithoutCount(LibMainActivity.this);
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }

    private void prepareStartVPN() {
        startVpn();
    }

    @Override
    public void initView() {
        tvUpload = findViewById(R.id.main_tvUpload);
        tvDownload = findViewById(R.id.main_tvDownload);
        clockViewDuration = findViewById(R.id.main_ClockViewDuration);
        cvSelectCountry = findViewById(R.id.main_cvSelectCountry);
        groupConnected = findViewById(R.id.groupConnected);
        tvStatus = findViewById(R.id.tv_status);
        // setupConnectButton must run before the state restore below, because onConnecting and
        // connect call btnConnect directly.
        setupConnectButton();
        onOpen();
        // Loads the saved country before the restore, so a tap on the button right after launch
        // already knows whether to connect or open the server list.
        countryChange();

        if (cvSelectCountry != null) {
            cvSelectCountry.setOnClickListener((View view) -> {
                startServerListScreen();
            });
        }

        // show connected animation if service is connected
        if (isConnecting) {
            onConnecting();
        }
        // A restored connection is shown only when permission is not revoked; isAccept is still
        // its initial true here, since onResume has not run yet.
        if (isConnected && isAccept) {
            connect();
            tvStatus.setText("TAP TO DISCONNECT");
        }
    }

    private void countryChange() {
        country = ServerData.getCountry(this.getApplicationContext());
        if (country != null) {
            country.createConfigData(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu item ids 1 and 2 set here are the ones onOptionsItemSelected matches on.
        int order = 1;

        final MenuItem itemAppUseVpn = menu.add(1, 1, order++, "App Use Vpn");
        itemAppUseVpn.setIcon(getDrawableAppUseVpn());
        itemAppUseVpn.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        final MenuItem itemSpeedTest = menu.add(1, 2, order++, "Speed Test");
        itemSpeedTest.setIcon(getDrawableSpeedTest());
        itemSpeedTest.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    protected abstract int getDrawableAppUseVpn();

    protected abstract int getDrawableSpeedTest();

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Both screens are blocked while a connection attempt is running. The event still passes
        // to super either way.
        if (item.getItemId() == 1) {
            if (!isConnecting) {
                startSelectApp();
            }
        } else if (item.getItemId() == 2) {
            if (!isConnecting) {
                onSpeedTestAction();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void onSpeedTestAction() {
        Intent intent = new Intent(LibMainActivity.this, getSpeedTestClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
    }

    protected abstract Class<?> getSpeedTestClass();

    private void startPolicyView() {
        new DialogPolicy().buildDialog(this).show();
    }

    private void sendEmail(String email) {
        // A mailto SENDTO intent limits the chooser to mail apps, with the app name as subject.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getAppName());
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    private void share() {
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle("Share URL")
                .setText("https://play.google.com/store/apps/details?id=" + getPackageAppName())
                .startChooser();
    }

    protected abstract Class<? extends LibBaseActivity> getSelectCountryClass();

    protected abstract Class<? extends LibSelectAppActivity> getSelectApp();

    private void startSelectApp() {
        Intent intent = new Intent(LibMainActivity.this, getSelectApp());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
    }

    private void startServerListScreen() {
        Intent intent = new Intent(getApplicationContext(), getSelectCountryClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, REQUEST_CODE_SELECT_COUNTRY);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful permission result only sets flags; onResume later reads isGetResult and
        // calls startVpn.
        if (resultCode == Activity.RESULT_OK && requestCode == VpnManager.START_VPN_PROFILE) {
            isAccept = true;
            isGetResult = true;
            Log.d("ICT", "onActivityResult: ");
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_COUNTRY) {
            // A new server chosen while the tunnel is down is loaded and connected at once.
            // callOnClick runs onBtnConnectClick, which reaches prepareStartVPN when idle and
            // permitted. While the service runs, the choice is only picked up on the next resume.
            if (!isMyServiceRunning(OpenVPNService.class)) {
                countryChange();
                btnConnect.callOnClick();
            }
        }
    }

    /**
     * Decision order matters. A missing country wins over everything and opens the server list.
     * Missing permission wins over connection state. Only then does the tap stop a live
     * connection, cancel an attempt (stopVpn with true) or start a new one.
     */
    private View.OnClickListener onBtnConnectClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (country == null) {
                startServerListScreen();
            } else if(!isAccept) {
                VpnManager.getInstance().startRequestActivity(LibMainActivity.this);
            } else {
                if (isConnected) {
                    Log.d("ICT", "onBtConnectClicked: activity_usestats");
                    VpnManager.getInstance().stopVpn(getApplicationContext(), false);
                } else if (isConnecting) {
                    VpnManager.getInstance().stopVpn(getApplicationContext(), true);
                } else {
                    prepareStartVPN();
                }
            }
        }
    };

    private void startVpn() {
        Log.d("ICT", "onBtConnectClicked: vpn check");
        // Guards the direct calls from onResume and prepareStartVPN, which do not check the
        // country themselves.
        if (country == null) {
            Log.d("ICT", "startVpn: country null");
            return;
        }
        handler.removeCallbacks(runnableStopService); // the last disconnect's stop would end this connection
        // Flags and greys out the UI before VpnManager is called, so a second tap while the start
        // runs is routed to the cancel branch of onBtnConnectClick.
        onConnecting();
        Log.d("ICT", "onBtConnectClicked: connect");
        Log.d("ICT", "onBtConnectClicked: " + country.getConfigDatas());

        // Type "1" servers authenticate with the certificates inside the config, so empty
        // credentials are passed; any other type sends the server's username and password.
        if (country.getType().equals("1")) {
            // connect by certifications and key
            Log.d("ICT", "start type 1");
            VpnManager.getInstance().startVpn(this, country.getConfigDatas(), "", "");
        } else {
            // connect by username and password
            Log.d("ICT", "start type 2");
            VpnManager.getInstance().startVpn(this, country.getConfigDatas(), country.getUsername(), country.getPassword());
        }

        // tracking
        TrackingManager.getInstanse().onStartPressed();
    }

    /**
     * Called from disconnect before it clears country, so the summary can still read the server
     * names. Without a country, an empty bundle is sent.
     */
    public void startActivityDisconnect() {
        Intent intent = new Intent(getApplicationContext(), getDisconnectClass());
        Bundle data = new Bundle();
        if (country != null) {
            data.putString("country_name", country.getCountryLong());
            data.putString("country_code", country.getCountryShort());
            data.putString("uploaded", tvUpload.getText().toString());
            data.putString("downloaded", tvDownload.getText().toString());
            // With no saved start time, the default is now, so the duration comes out as 00h 00m
            // 00s.
            long timeStart = Saver.readLong(getApplicationContext(), "timeStartVpn", System.currentTimeMillis());
            long timeEnd = System.currentTimeMillis();
            long timetotal = timeEnd - timeStart;
            data.putString("duration", formatTime(timetotal));
        }
        intent.putExtras(data);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.right_in, R.anim.stay);
    }

    protected abstract Class<? extends LibDisconnectActivity> getDisconnectClass();

    @Override
    protected void onPause() {
        super.onPause();
        // The button is only set after initView, so these null checks matter if a pause comes
        // before setup.
        if (btnConnect != null) {
            btnConnect.setPauseAnimation();
        }
        VpnManager.getInstance().onPause(this);
        // Stops the once-per-second traffic polling while the screen is hidden.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (btnConnect != null) {
            btnConnect.setResumeAnimation();
        }

        VpnManager.getInstance().onResume(this);
        if (clockViewDuration != null) {
            // The clock restarts from the start time saved in onConnected, so the elapsed time
            // survives pauses and activity restarts.
            clockViewDuration.setTimeStart(Saver.readLong(getApplicationContext(), "timeStartVpn", System.currentTimeMillis()));
        }

        if (VpnManager.getInstance().checkVpnAvailable(this)) {
            isAccept = true;
        } else {
            isAccept = false;
        }

        // The country is reloaded on each resume, since another screen may have changed the saved
        // selection.
        countryChange();
        if (country == null) {
            return;
        }

        // Only runs after a permission result from onActivityResult; the flag is cleared first so
        // that later resumes do not reconnect.
        if (isGetResult) {
            Log.d("ICT", "onResume: ");
            isGetResult = false;
            startVpn();
            return;
        }
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds. Example: 3725000 ms gives
     * 3725 s, h=1, m=125/60=2, s=125%60=5, so the result is "01h 02m 05s". The hours are not
     * capped, so 100 hours or more print three digits.
     */
    private String formatTime(long time) {
        long second = time / 1000;
        long h = second / 3600;
        long m = (second % 3600) / 60;
        long s = (second % 3600) % 60;
        String t_h = (h < 10) ? "0" + h : h + "";
        String t_m = (m < 10) ? "0" + m : m + "";
        String t_s = (s < 10) ? "0" + s : s + "";
        return t_h + "h " + t_m + "m " + t_s + "s";
    }

    /**
     * Saves isConnecting so a restarted activity can redraw this state. The server picker and the
     * four menu icons are dimmed and disabled until connect or disconnect turns them back on.
     */
    protected void onConnecting() {
        isConnecting = true;
        Saver.write(this, "isConnecting", true);

        btnConnect.setStatus(2);
        if (cvSelectCountry != null) {
            cvSelectCountry.setAlpha(0.5f);
            cvSelectCountry.setEnabled(false);
        }
        if (ivPolicy != null) {
            ivPolicy.setAlpha(0.5f);
            ivPolicy.setEnabled(false);
        }
        if (ivContact != null) {
            ivContact.setAlpha(0.5f);
            ivContact.setEnabled(false);
        }
        if (ivRate != null) {
            ivRate.setAlpha(0.5f);
            ivRate.setEnabled(false);
        }
        if (ivShare != null) {
            ivShare.setAlpha(0.5f);
            ivShare.setEnabled(false);
        }

        tvStatus.setVisibility(View.INVISIBLE);
    }

    /**
     * Only redraws the screen. The saved flags and start time are written by onConnected, which
     * calls this, while initView calls it directly to redraw a restored connection.
     */
    protected void connect() {
        isConnected = true;
        isConnecting = false;

        btnConnect.setStatus(3);

        if (tvUpload != null && tvDownload != null) {
            // A Long.MAX_VALUE duration with 1000 ms ticks makes the timer repeat each second with
            // no practical end. Each tick copies the speed strings saved under "speed_out" and
            // "speed_in", falling back to "0 kb". disconnect and onPause cancel it.
            timer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                @Override
                public void onTick(long l) {
                    tvUpload.setText(Saver.readString(getApplicationContext(), "speed_out", "0 kb"));
                    tvDownload.setText(Saver.readString(getApplicationContext(), "speed_in", "0 kb"));

                }

                @Override
                public void onFinish() {

                }
            };

            timer.start();
        }
        if (clockViewDuration != null) {
            clockViewDuration.setVisibility(View.VISIBLE);
            clockViewDuration.setTimeStart(Saver.readLong(getApplicationContext(), "timeStartVpn", System.currentTimeMillis()));
        }
        if (tvDownload != null) {
            tvDownload.setVisibility(View.VISIBLE);
        }
        if (tvUpload != null) {
            tvUpload.setVisibility(View.VISIBLE);
        }
        if (clockViewDuration != null) {
            clockViewDuration.setVisibility(View.VISIBLE);
        }

        // While connected, the server picker is hidden rather than dimmed, so the server cannot
        // change mid-session.
        if (cvSelectCountry != null) {
            cvSelectCountry.setVisibility(View.INVISIBLE);
            cvSelectCountry.setEnabled(false);
        }

        if (ivPolicy != null) {
            ivPolicy.setAlpha(1.0f);
            ivPolicy.setEnabled(true);
        }
        if (ivContact != null) {
            ivContact.setAlpha(1.0f);
            ivContact.setEnabled(true);
        }
        if (ivRate != null) {
            ivRate.setAlpha(1.0f);
            ivRate.setEnabled(true);
        }
        if (ivShare != null) {
            ivShare.setAlpha(1.0f);
            ivShare.setEnabled(true);
        }

        tvStatus.setVisibility(View.VISIBLE);
        tvStatus.setText("TAP TO DISCONNECT");
        if (groupConnected != null) {
            groupConnected.setVisibility(View.VISIBLE);
        }
    }

    /**
     * byCrash is true for a failed connect, which skips the disconnect summary screen. The summary
     * has to open before country is cleared just below, or its bundle would be empty. Clearing
     * country and "current_country" means the next tap on connect goes to the server list.
     */
    protected void disconnect(boolean byCrash) {
        isConnected = false;
        isConnecting = false;
        btnConnect.setStatus(1);
        if (timer != null) {
            timer.cancel();
        }

        if (tvDownload != null) {
            tvDownload.setVisibility(View.INVISIBLE);
        }
        if (tvUpload != null) {
            tvUpload.setVisibility(View.INVISIBLE);
        }
        if (clockViewDuration != null) {
            clockViewDuration.setVisibility(View.INVISIBLE);
        }
        if (cvSelectCountry != null) {
            cvSelectCountry.setAlpha(1.0f);
            cvSelectCountry.setVisibility(View.VISIBLE);
            cvSelectCountry.setEnabled(true);
        }
        if (ivPolicy != null) {
            ivPolicy.setAlpha(1.0f);
            ivPolicy.setEnabled(true);
        }
        if (ivContact != null) {
            ivContact.setAlpha(1.0f);
            ivContact.setEnabled(true);
        }
        if (ivRate != null) {
            ivRate.setAlpha(1.0f);
            ivRate.setEnabled(true);
        }
        if (ivShare != null) {
            ivShare.setAlpha(1.0f);
            ivShare.setEnabled(true);
        }

        tvStatus.setVisibility(View.VISIBLE);
        tvStatus.setText("TAP TO CONNECT");
        if (groupConnected != null) {
            groupConnected.setVisibility(View.GONE);
        }

        if (!byCrash) {
            startActivityDisconnect();
        }
        country = null;
        Saver.write(this, "current_country", "");
    }

    protected void update(final String upload, final String download) {
        // Traffic callbacks can arrive while the activity is closing and its views are going away,
        // so they are dropped then.
        if (isFinishing()) return;
        Log.d("ICT", "update " + upload + "/" + download);
        Log.d("ICT", "isConnected " + isConnected);

        // The first traffic update marks the session connected even if no onConnected callback was
        // seen. Example: a restored screen with isConnected true but button status 2 is still
        // switched to 3 here.
        if (!isConnected || btnConnect.getStatus() != 3) {
            onConnected();
        }

        tvUpload.setText(upload);
        tvDownload.setText(download);
    }

    protected void onOpen() {
        if (tvUpload != null) {
            tvUpload.setVisibility(View.INVISIBLE);
        }

        if (tvDownload != null) {
            tvDownload.setVisibility(View.INVISIBLE);
        }

        if (clockViewDuration != null) {
            clockViewDuration.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Helper that switches the listed views between VISIBLE and INVISIBLE and skips ids missing
     * from the layout.
     */
    protected void setVisible(boolean visible, int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void onConnected() {
        isConnected = true;
        isConnecting = false;
        Saver.write(this, "isConnected", true);
        Saver.write(this, "isConnecting", false);
        // This start time feeds the clock in connect and onResume and the duration in
        // startActivityDisconnect.
        Saver.write(this, "timeStartVpn", System.currentTimeMillis());

        connect();
        tvStatus.setText("TAP TO DISCONNECT");
        // tracking
        TrackingManager.getInstanse().onConnected();
    }

    @Override
    public void onDisconnected() {
        // The guard makes repeated disconnect callbacks no-ops once the state is already idle. The
        // flags are saved at once, and the views are updated on the UI thread because the callback
        // thread is not guaranteed.
        if (isConnected || isConnecting) {
            isConnected = false;
            isConnecting = false;
            Saver.write(this, "isConnecting", false);
            Saver.write(this, "isConnected", false);

            runOnUiThread(() -> {
                disconnect(false);
                tvStatus.setText("TAP TO CONNECT");
                handler.postDelayed(runnableStopService, 3000);
            });

            // tracking
            TrackingManager.getInstanse().onDisconnected();
        }
    }

    @Override
    public void onConnectFailed() {
        if (isConnected || isConnecting) {
            // The country is kept before being cleared, so tracking can still report which server
            // failed.
            Country failedCountry = country;
            isConnected = false;
            isConnecting = false;
            country = null;
            Saver.write(this, "current_country", "");
            Saver.write(this, "isConnecting", false);
            Saver.write(this, "isConnected", false);

            runOnUiThread(() -> {
                disconnect(true);
                tvStatus.setText("TAP TO CONNECT");
                handler.postDelayed(runnableStopService, 3000);
                // The alert is skipped if the activity is finishing or stopped, since a dialog
                // needs a live window.
                if (!isFinishing() && !isActivityStop) {
                    new AlertDialog.Builder(LibMainActivity.this)
                            .setMessage(getString(R.string.alert_connect_failed))
                            .setPositiveButton("OK", (dialog, which) -> {
                            })
                            .show();
                }
            });

            // tracking
            TrackingManager.getInstanse().onConnectFailed(failedCountry);
        }
    }

    @Override
    public void onUpdate(String in, String out) {
        // VpnManager passes incoming then outgoing, while update takes upload then download, so
        // out becomes upload and in becomes download.
        update(out, in);
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the fully qualified class name against every running service and returns on the
        // first match; false if none match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        Log.d("nhatnhatnhatnhat", "onDestroy: ");
        // Drops a pending delayed stop so it cannot run against a destroyed activity.
        handler.removeCallbacks(runnableStopService);
        super.onDestroy();
    }
}
