/*
 * Stand-in for the OpenVPN engine's service (de.blinkt.openvpn), a device-level engine: it can't open a tunnel here.
 * Started for a profile it reports LEVEL_CONNECTED, stopped it reports LEVEL_DISCONNECT, on the broadcast
 * that VpnManager listens to.
 */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends Service {
    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            ProfileManager.setConnectedVpnProfile(null);
            report(ConnectionStatus.LEVEL_DISCONNECT);
            stopSelf();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return "de.blinkt.openvpn.START_SERVICE".equals(intent.getAction()) ? binder : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = intent == null ? null
                : ProfileManager.getInstance(this).get(intent.getStringExtra(VPNLaunchHelper.EXTRA_PROFILE_UUID));
        if (profile == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        ProfileManager.setConnectedVpnProfile(profile);
        report(ConnectionStatus.LEVEL_CONNECTED);
        return START_NOT_STICKY;
    }

    private void report(ConnectionStatus level) {
        VpnStatus.updateStateString(level.name(), "", 0, level);
        Intent status = new Intent("de.blinkt.openvpn.VPN_STATUS");
        status.putExtra("status", level.name());
        LocalBroadcastManager.getInstance(this).sendBroadcast(status);
    }
}
