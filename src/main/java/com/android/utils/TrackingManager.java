/*
 * Lazily created single instance whose event hooks only write debug log lines under the ICT tag.
 */
package com.android.utils;

import android.util.Log;

import com.android.model.Country;

public class TrackingManager {
    private static TrackingManager instance;

    public static TrackingManager getInstanse() {
        // The instance is made on the first call and reused afterwards.
        if (instance == null) {
            instance = new TrackingManager();
        }
        return instance;
    }

    public void onStartPressed() {
        Log.d("ICT", "tracking: start pressed");
    }

    public void onConnected() {
        Log.d("ICT", "tracking: connected");
    }

    public void onDisconnected() {
        Log.d("ICT", "tracking: disconnected");
    }

    public void onConnectFailed(Country country) {
        // A null country logs the message without a code.
        Log.d("ICT", "tracking: connect failed " + (country == null ? "" : country.getCountryShort()));
    }
}
