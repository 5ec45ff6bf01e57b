/*
 * Stores the checkbox state as the skip flag in shared preferences, then closes the activity's
 * vendor alert dialog if it holds one.
 */
package org.galvovel.core.activity;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class MainActivityHuaweiAlertListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    MainActivityHuaweiAlertListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor edit = this.activity.settingsManager.prefs.edit();
        edit.putBoolean("KEY_HUA_WEI_ALERT_SKIP", isChecked);
        // apply writes asynchronously, unlike the commit calls elsewhere, so the dialog closes
        // without waiting for the disk write.
        edit.apply();
        if (this.activity.vendorAlertDialog != null) {
            this.activity.vendorAlertDialog.dismiss();
        }
    }
}
