/*
 * Dialog button handler that dismisses the dialog and then asks the main activity to launch the
 * intent given at construction through its startActivitySafely method.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class MainActivityIntentDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final Intent intent;

    MainActivityIntentDialogListener(MainActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.startActivitySafely(this.intent);
    }
}
