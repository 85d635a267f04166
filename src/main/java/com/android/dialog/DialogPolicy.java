/*
 * Builds, without showing, an alert with the privacy policy text and a Close button that dismisses
 * it; the caller must call show().
 */
package com.android.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.valtavo.vpnlib.R;

public class DialogPolicy {
    public AlertDialog buildDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle("Privacy Policy")
                .setMessage(R.string.privacy_policy)
                .setPositiveButton("Close", (dialog, which) -> dialog.dismiss())
                .create();
    }
}
