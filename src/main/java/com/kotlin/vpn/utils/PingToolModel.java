package com.kotlin.vpn.utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A host ("address" or "address:port") and the time its connection took, or -1 when it doesn't answer
 */
public class PingToolModel {
    public String host;
    public long time;

    public PingToolModel(String host) {
        this.host = host;
        int colon = host.lastIndexOf(':');
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(colon < 0 ? new InetSocketAddress(host, 80)
                    : new InetSocketAddress(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1))), 2000);
            time = System.currentTimeMillis() - start;
        } catch (IOException | IllegalArgumentException e) {
            time = -1;
        }
    }
}
