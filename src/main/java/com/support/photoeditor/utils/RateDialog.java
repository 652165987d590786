/*
 * Builds AlertDialogs on the given activity: a plain message with OK, and a rate prompt whose
 * buttons open the store, leave, or stay.
 */
package com.support.photoeditor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class RateDialog {
    public void showMessage(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    /**
     * Rate opens the app's store page; Exit finishes the activity when exit is true; Cancel stays.
     */
    public void showRateDialog(final Activity activity, String title, String message, final boolean exit) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the running activity's package name, so the store page is that of
                        // whichever app hosts this code.
                        AppUtils.rateApp(activity, activity.getPackageName());
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With exit false, Exit only closes the dialog, as any AlertDialog button
                        // does after its click.
                        if (exit) {
                            activity.finish();
                        }
                    }
                })
                .setNeutralButton("Cancel", null).show();
    }
}
