/*
 * Drives the OpenVPN library through one shared instance. startVpn decodes a Base64 config into a
 * profile, adds package names and credentials, then either asks the user for VPN consent or starts
 * the tunnel and arms a 30-second timeout. onResume binds OpenVPNService and registers a local
 * receiver for status broadcasts; onPause unbinds. The receiver cancels the timeout, records
 * statusVPN in Saver and calls the state and traffic listeners. The timeout and stopVpn turn the
 * result into onConnectFailed or onDisconnected.
 */
package com.valtavo.vpnlib;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class VpnManager {
    /**
     * The request code for the consent activity; the calling activity receives the consent result
     * under this code.
     */
    public static final int START_VPN_PROFILE = 70;
    /**
     * Set when the bind made in onResume connects; stopVpn only stops the tunnel and notifies
     * listeners while it is non-null.
     */
    private static IOpenVPNServiceInternal.Stub mVPNService;


    private VpnProfile vpnProfile;

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mVPNService = (IOpenVPNServiceInternal.Stub) service;

        }

        public void onServiceDisconnected(ComponentName className) {
            mVPNService = null;
        }

    };
    private BroadcastReceiver br;
    public static final String BROADCAST_ACTION = "de.blinkt.openvpn.VPN_STATUS";
    public static VpnNotifyConfig config;
    private OnVPNStateListener stateListener;
    private Handler handler = new Handler();
    private boolean isConnected = false;

    private static VpnManager ourInstance;

    /**
     * Created lazily on the first call, without locking.
     */
    public static VpnManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new VpnManager();
        }
        return ourInstance;
    }

    private VpnManager() {
    }

    /**
     * Only the first non-null config is kept; later calls are ignored while one is set.
     */
    public static void setConfig(VpnNotifyConfig mConfig){
        if(config == null){
            config = mConfig;
        }
    }

    /**
     * connectTimeout picks the callback: true reports onConnectFailed and false reports
     * onDisconnected; both save statusVPN as false.
     */
    public void stopVpn(Context context, boolean connectTimeout) {
        ProfileManager.setConntectedVpnProfileDisconnected(context);
        context.stopService(new Intent(context, OpenVPNService.class));
        if (mVPNService != null) {
            try {
                mVPNService.stopVPN(false);
                if (!connectTimeout) {
                    disConnected(context);
                } else {
                    connectTimeOut(context);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    public void startVpn(final AppCompatActivity activity, String strBase64, String username, String password) {

        // A config that does not decode or parse ends the call silently, with no listener
        // callback.
        if (!loadVpnProfile(activity, strBase64)) {
            return;
        }

        // prepare returns an intent when the user has not yet consented, and null once consent is
        // granted.
        Intent intent = VpnService.prepare(activity);

        String[] disableApps = config != null ? config.getDisableAppList() : new String[0];
        if (disableApps != null && disableApps.length > 0) {
            for (String disableApp : disableApps) {
                vpnProfile.mAllowedAppsVpn.add(disableApp.trim());
            }
        }
        // The app itself and three fixed package names are always added after any configured ones.
        vpnProfile.mAllowedAppsVpn.add(activity.getPackageName());
        vpnProfile.mAllowedAppsVpn.add("com.google.android.gms");
        vpnProfile.mAllowedAppsVpn.add("com.android.vending");
        vpnProfile.mAllowedAppsVpn.add("com.google.android.googlequicksearchbox");

        // Null credentials become empty strings.
        vpnProfile.mUsername =  username == null ? "" : username;
        vpnProfile.mPassword =  password == null ? "" : password;

        // In this branch only the consent screen is shown; the tunnel is not started and no
        // timeout is armed.
        if (intent != null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                activity.startActivityForResult(intent, START_VPN_PROFILE);
            } catch (ActivityNotFoundException ane) {
                ane.printStackTrace();
                VpnStatus.logError(R.string.no_vpn_support_image);
            }
        } else {
            VPNLaunchHelper.startOpenVpn(vpnProfile, activity);
            // The runnable is built once and reused, so removeCallbacks in the receiver always
            // cancels the same object that was posted.
            if (runnableWaitingForConnect == null) {
                // Give up if no connection is reported within the timeout
                runnableWaitingForConnect = () -> {
                    if (!isConnected) {
                        stopVpn(activity, true);
                    }
                };
            }
            // If LEVEL_CONNECTED or a byte count arrives within 30000 ms, the timeout is cancelled
            // or finds isConnected true; otherwise stopVpn(activity, true) reports
            // onConnectFailed.
            handler.postDelayed(runnableWaitingForConnect, 30000);
        }
    }

    private boolean loadVpnProfile(Context context, String strBase64) {
        byte[] decode;
        try {
            // Flag 0 is Base64.DEFAULT; malformed input throws and is caught here, returning
            // false.
            decode = Base64.decode(strBase64, 0);
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }

        ConfigParser cp = new ConfigParser();
        InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(decode));
        try {
            cp.parseConfig(isr);
            vpnProfile = cp.convertProfile();
            // The parsed profile is both registered with ProfileManager and kept in vpnProfile for
            // startVpn to modify.
            ProfileManager.getInstance(context).addProfile(vpnProfile);
            return true;
        } catch (IOException | ConfigParser.ConfigParseError e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isBindedService;
    public void onResume(AppCompatActivity activity) {
        Intent intent = new Intent(activity, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        // BIND_AUTO_CREATE creates the service if it is not running; the returned flag decides
        // whether onPause unbinds.
        isBindedService = activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (br != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(br); // the receiver of the last resume
        }
        // Registers a fresh receiver on each resume.
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String statusString = intent.getStringExtra("status");


                // The status extra must be the name of a ConnectionStatus constant, or valueOf
                // throws.
                switch (ConnectionStatus.valueOf(statusString)) {
                    case LEVEL_CONNECTED:
                        handler.removeCallbacks(runnableWaitingForConnect);
                        Saver.write(context, "statusVPN", true);
                        Saver.write(context, "currentTime", System.currentTimeMillis());
                        // Notifies only on the change from disconnected, so repeated
                        // LEVEL_CONNECTED broadcasts call onConnected once.
                        if (!isConnected) {
                            isConnected = true;
                            if (stateListener != null) stateListener.onConnected();
                        }

                        Log.d("ICT", "onReceive: connected");
                        break;
                    case LEVEL_UPDATE_BYTE_COUNT:
                        // Marks the tunnel connected without calling onConnected, so a
                        // LEVEL_CONNECTED that arrives afterwards no longer notifies the listener.
                        if (!isConnected) {
                            isConnected = true;
                        }

                        String in = intent.getStringExtra("download_session");
                        String out = intent.getStringExtra("upload_session");

                        // Missing session totals fall back to the saved traffic_in and traffic_out
                        // values, which can still be null.
                        if(in == null){
                            in = Saver.readString(context, "traffic_in", null);
                        }

                        if(out == null){
                            out = Saver.readString(context, "traffic_out", null);
                        }

                        if(trafficListener != null){
                            trafficListener.onUpdate(in, out);
                        }

                        break;
                    // A disconnect reported by the service stops it and reports onDisconnected,
                    // just as a manual stop does.
                    case LEVEL_DISCONNECT:
                        isConnected = false;
                        handler.removeCallbacks(runnableWaitingForConnect);
                        context.stopService(new Intent(context, OpenVPNService.class));
                        disConnected(context);
                        break;
                    default:
                        break;
                }
            }


        };

        LocalBroadcastManager.getInstance(activity).registerReceiver(br, new IntentFilter(BROADCAST_ACTION));

    }

    private void disConnected(Context context) {
        Saver.write(context, "statusVPN", false);
        if (stateListener != null) {
            stateListener.onDisconnected();
        }
    }

    private void connectTimeOut(Context context){
        Saver.write(context, "statusVPN", false);
        if (stateListener != null) {
            stateListener.onConnectFailed();
        }
    }

    public void onPause(AppCompatActivity activity){
        // Unbinds only after a successful bind, so repeated pauses do not unbind twice; the
        // receiver stays registered.
        if(isBindedService){
            isBindedService = false;
            activity.unbindService(mConnection);
        }
    }

    private Runnable runnableWaitingForConnect;
    private OnTrafficUpdate trafficListener;
    public void setTrafficListener(OnTrafficUpdate listener){
        this.trafficListener = listener;
    }

    public void setStateListener(OnVPNStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Returns false only when consent is still needed, and true when it is granted or prepare
     * throws.
     */
    public boolean checkVpnAvailable(Context context){
        try {
            Intent intent = VpnService.prepare(context);
            if (intent != null) {
                VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                        ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
                return false;
            }
            return true;
        } catch (Exception e){
            return true;
        }
    }

    /**
     * Does nothing when consent is already granted; otherwise the result arrives under
     * START_VPN_PROFILE.
     */
    public void  startRequestActivity(AppCompatActivity activity){

        Intent intent = VpnService.prepare(activity);
        if (intent != null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                activity.startActivityForResult(intent, START_VPN_PROFILE);
            } catch (ActivityNotFoundException ane) {
                VpnStatus.logError(R.string.no_vpn_support_image);
            }
        }
    }

    /**
     * Set by the receiver and cleared only by a LEVEL_DISCONNECT broadcast; stopVpn does not clear
     * it.
     */
    public boolean isConnected(){
        return isConnected;
    }

    /**
     * onConnectFailed comes only from the connect timeout; onDisconnected comes from stopVpn or a
     * LEVEL_DISCONNECT broadcast.
     */
    public interface OnVPNStateListener {
        void onConnected();

        void onDisconnected();

        void onConnectFailed();
    }

    /**
     * Either value may be null when neither the broadcast nor the saved preferences hold it.
     */
    public interface OnTrafficUpdate{
        void onUpdate(String in , String out);
    }
}
