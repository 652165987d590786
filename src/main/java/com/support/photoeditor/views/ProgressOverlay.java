/*
 * Wraps a title-less Dialog holding a ProgressBar. setCancelable(false) keeps back presses and
 * outside taps from closing it, so only dismiss() ends it, and every run needs a matching dismiss.
 */
package com.support.photoeditor.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A modal progress indicator over the activity: run() shows it, dismiss() hides it.
 */
public class ProgressOverlay {
    private final Dialog dialog;

    public ProgressOverlay(Activity activity) {
        // Built once here; each run reshows the same dialog.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
    }

    public void run() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
