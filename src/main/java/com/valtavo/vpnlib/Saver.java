/*
 * Wraps the app's default SharedPreferences in static typed reads and writes. Each write opens a
 * new editor and applies it, so the value is visible to reads at once while the disk write happens
 * later. Each read returns its default argument when the key is absent, and throws
 * ClassCastException if the key holds another type.
 */
package com.valtavo.vpnlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Saver {
    public static void write(Context context, String key, boolean value) {
        getPreferencesEditor(context).putBoolean(key, value).apply();
    }

    public static void write(Context context, String key, int value) {
        getPreferencesEditor(context).putInt(key, value).apply();
    }

    public static void write(Context context, String key, String value) {
        getPreferencesEditor(context).putString(key, value).apply();
    }

    public static void write(Context context, String key, long value){
        getPreferencesEditor(context).putLong(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int readInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static long readLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static String readString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Public so callers can chain several puts on one editor and apply them together.
     */
    public static SharedPreferences.Editor getPreferencesEditor(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

}
