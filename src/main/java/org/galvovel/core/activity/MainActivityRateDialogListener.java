/*
 * Rate button handler that opens the market through the main activity and records the rated flag
 * with a synchronous commit. It dismisses the dialog last.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class MainActivityRateDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainActivityRateDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.openMarket();
        SharedPreferences.Editor edit = this.activity.settingsManager.prefs.edit();
        edit.putBoolean("KEY_RATED", true);
        edit.commit();
        dialogInterface.dismiss();
    }
}
