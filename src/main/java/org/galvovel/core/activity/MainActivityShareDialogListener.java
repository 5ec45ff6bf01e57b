/*
 * Share button handler that sends the stored text as plain text through a system chooser, records
 * the shared flag in preferences, then dismisses the dialog.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vpn.c3.R;

final class MainActivityShareDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final String text;

    MainActivityShareDialogListener(MainActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, this.text);
        this.activity.startActivity(Intent.createChooser(intent, this.activity.getString(R.string.menu_share)));
        // The flag is written right after the chooser is launched, before any target is picked, so
        // backing out of the chooser still marks the app as shared.
        SharedPreferences.Editor edit = this.activity.settingsManager.prefs.edit();
        edit.putBoolean("KEY_SHARED", true);
        edit.commit();
        dialogInterface.dismiss();
    }
}
