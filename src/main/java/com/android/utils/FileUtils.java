/*
 * Saves and reads whole UTF-8 text files by name in the app's private files directory; failures
 * are printed and swallowed.
 */
package com.android.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/*
 * text files in the app's private files
 * */

public class FileUtils {
    public static void save(Context context, String name, String text) {
        try {
            // Overwrites any existing file of that name.
            Files.write(new File(context.getFilesDir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String read(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        // Returns null here and on a read error alike, so callers can't tell a missing file from a
        // failed read.
        if (!file.exists()) return null;
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
