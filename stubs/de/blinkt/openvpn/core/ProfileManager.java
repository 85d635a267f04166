/*
 * Stand-in for the OpenVPN engine's profile store (de.blinkt.openvpn), a device-level engine that can't run here:
 * it keeps the profiles of this process and which one is connected.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileManager {
    private static ProfileManager instance;
    private static VpnProfile connected;
    private final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) instance = new ProfileManager();
        return instance;
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.mUuid, profile);
    }

    public VpnProfile get(String uuid) {
        return profiles.get(uuid);
    }

    public static VpnProfile getConnectedVpnProfile() {
        return connected;
    }

    static void setConnectedVpnProfile(VpnProfile profile) {
        connected = profile;
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        connected = null;
    }
}
