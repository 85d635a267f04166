/*
 * Stand-in for the OpenVPN engine's connection levels (de.blinkt.openvpn), a device-level engine that can't run here.
 */
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_UPDATE_BYTE_COUNT,
    LEVEL_DISCONNECT,
    LEVEL_WAITING_FOR_USER_INPUT
}
