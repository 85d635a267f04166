/*
 * Stand-in for the OpenVPN engine's profile (de.blinkt.openvpn), a device-level engine that can't run here:
 * it holds what ConfigParser reads from a profile and what VpnManager sets on it.
 */
package de.blinkt.openvpn;

import java.util.HashSet;
import java.util.UUID;

public class VpnProfile {
    public final String mUuid = UUID.randomUUID().toString();
    public String mServerName;
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    public String mUsername;
    public String mPassword;
    // the packages that are kept out of the tunnel
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();
}
