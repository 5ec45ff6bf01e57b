/*
 * Dialog button handler that only dismisses the dialog it was clicked in, whatever button index is
 * passed.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;

final class MainActivityCloseDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainActivityCloseDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
