/*
 * Stand-in for the OpenVPN engine's service interface (de.blinkt.openvpn), a device-level engine that can't run here.
 */
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.RemoteException;

public interface IOpenVPNServiceInternal {
    boolean stopVPN(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNServiceInternal {
    }
}
