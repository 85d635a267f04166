/*
 * Decides when to prompt for a store rating, using a counter stored under "rate_count", and opens
 * the app's store page when the user accepts. show counts calls and shows the dialog on every
 * third one, showWithoutCount shows it directly, and accepting sets the counter to -1, which stops
 * further prompts.
 */
package com.android.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.activity.LibBaseActivity;
import com.valtavo.vpnlib.R;
import com.valtavo.vpnlib.Saver;

public class RateDialog {
    public static void show(LibBaseActivity activity) {
        int count = Saver.readInt(activity, "rate_count", 0);
        if (count == -1) {
            return;
        }
        count++;
        // The counter is not saved once it would reach 10, so it stays at 9 and every later call
        // returns here: calls one to nine store 1 to 9, the dialog appears at 3, 6 and 9, and
        // nothing more.
        if (count >= 10) return;

        Saver.write(activity, "rate_count", count);

        if (count % 3 == 0) {
            showWithoutCount(activity);
        }
    }

    public static void showWithoutCount(LibBaseActivity activity) {
        View customView = activity.getLayoutInflater().inflate(R.layout.dialog_rate, null);
        TextView subTitle = customView.findViewById(R.id.sub_title);
        subTitle.setText("Enjoy " + activity.getAppName());
        new MaterialDialog.Builder(activity).customView(customView, false).positiveText("Go").negativeText("Cancel").autoDismiss(true).onPositive((materialDialog, dialogAction) -> {
            gotoPlay(activity);
            Saver.write(activity, "rate_count", -1);
        }).show();
    }

    private static void gotoPlay(Context context) {
        try {
            // Tries the store app's market scheme first and falls back to the web page when no
            // activity handles it.
            context.startActivity(rateIntentForUrl(context, "market://details"));
        } catch (ActivityNotFoundException e) {
            context.startActivity(rateIntentForUrl(context, "https://play.google.com/store/apps/details"));
        }

    }

    private static Intent rateIntentForUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, context.getPackageName())));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }
}
