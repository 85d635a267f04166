/*
 * Supplies app-specific settings; VpnManager reads only getDisableAppList, whose default empty
 * array adds no packages.
 */
package com.valtavo.vpnlib;

public abstract class VpnNotifyConfig {
    public abstract Class getActivity();
    public abstract int getConnectedIcon();
    public abstract int getNotConnectedIcon();
    public String[] getDisableAppList(){
        return new String[0];
    }
}
