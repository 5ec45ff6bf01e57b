/*
 * Dialog button handler that dismisses the dialog and opens SmartRouteActivity for a result with
 * request code 108, the same code the drawer's smart route entry uses.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class SmartRouteDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    SmartRouteDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        Intent intent = new Intent(activity, SmartRouteActivity.class);
        activity.startActivityForResult(intent, 108);
    }
}
