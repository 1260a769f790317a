/*
 * Records counts and times in SharedPreferences, then shows a Dialog built from the caller's
 * layout. The caller passes the ids of its Never, Remind me and Rate now buttons, and one listener
 * serves all three. The counters are saved with apply(), so they are written in the background and
 * the dialog does not wait for them.
 */
package com.bralerex.fvideo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.bralerex.fvideo.R;

/**
 * The rate dialog that Back from the preview shows. It keeps, in preferences app_rater_new, the
 * values that VideoViewPerviewActivity.onBackPressed reads to decide when it shows again, with the
 * same defaults as that reader.
 */
public class AppRater {

    private static final String PREFS = "app_rater_new";

    /**
     * Counts this showing and shows the dialog. Never and Rate now are counted too, and Rate now
     * opens this app's store page. Every button closes the dialog, opens My Creation and finishes
     * the activity given as context.
     */
    public static void app_launched(final Context context, int layout, final int neverId, int remindmeId, final int rateNowId) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        // Written only while the key is absent or 0, so it keeps the time of the first showing.
        if (prefs.getLong("first_launch_date_time", 0) == 0) {
            editor.putLong("first_launch_date_time", now);
        }
        editor.putLong("launch_date_time", now);
        // A missing count reads as 1, so the first showing stores 2 and the next stores 3.
        editor.putInt("total_launch_count", prefs.getInt("total_launch_count", 1) + 1);
        editor.apply();

        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setContentView(layout);
        // Remind me has no branch of its own. It counts nothing and only takes the shared close
        // path below.
        View.OnClickListener onClick = v -> {
            if (v.getId() == neverId) {
                raise(prefs, "never_count");
            } else if (v.getId() == rateNowId) {
                raise(prefs, "rate_count");
                // When no app handles the store URI, the page is skipped and the dialog still
                // closes and opens My Creation.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                }
            }
            dialog.dismiss();
            // The context must be an Activity, or the cast on the next line throws
            // ClassCastException.
            context.startActivity(new Intent(context, MyCreation.class));
            ((Activity) context).finish();
        };
        // Each id must exist in the given layout; findViewById returns null otherwise and
        // setOnClickListener throws.
        dialog.findViewById(neverId).setOnClickListener(onClick);
        dialog.findViewById(remindmeId).setOnClickListener(onClick);
        dialog.findViewById(rateNowId).setOnClickListener(onClick);
        dialog.show();
    }

    private static void raise(SharedPreferences prefs, String key) {
        // Uses the same default of 1 as the launch count, so the first press stores 2.
        prefs.edit().putInt(key, prefs.getInt(key, 1) + 1).apply();
    }
}
