/*
 * Click listener that hands every tap to MainActivity.disconnectVpn; it keeps only the activity
 * reference.
 */
package org.galvovel.core.activity;

import android.view.View;

final class MainActivityDisconnectClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityDisconnectClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.disconnectVpn();
    }
}
