/*
 * Stand-in for the OpenVPN engine's status log (de.blinkt.openvpn), a device-level engine that can't run here:
 * it logs what it is told.
 */
package de.blinkt.openvpn.core;

import android.util.Log;

public class VpnStatus {
    public static void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        Log.d("VpnStatus", state + " " + message + " " + level);
    }

    public static void logError(int resId) {
        Log.e("VpnStatus", "error " + resId);
    }
}
