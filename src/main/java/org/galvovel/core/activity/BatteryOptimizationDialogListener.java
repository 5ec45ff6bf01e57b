/*
 * Positive-button handler for a MainActivity dialog. It dismisses the dialog and opens the system
 * request to exempt this package from battery optimisation, using request code 110 so MainActivity
 * can tell the result apart from others.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.vpn.c3.R;

final class BatteryOptimizationDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    BatteryOptimizationDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        try {
            String packageName = activity.getPackageName();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The "package:" URI names the app that the system screen should act on.
            intent.setData(Uri.parse("package:" + packageName));
            activity.startActivityForResult(intent, 110);
        } catch (Exception exception) {
            // If the system screen cannot be launched, the user sees a long toast and the settings
            // manager records the battery-save skip flag.
            Toast.makeText(activity, R.string.battery_save_error, Toast.LENGTH_LONG).show();
            activity.settingsManager.setBatterySaveSkip(true);
        }
    }
}
