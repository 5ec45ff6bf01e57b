/*
 * Forwards any click on the connect view to the main activity's onConnectClicked handler, ignoring
 * which view was clicked.
 */
package org.galvovel.core.activity;

import android.view.View;

final class MainActivityConnectClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityConnectClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.onConnectClicked();
    }
}
