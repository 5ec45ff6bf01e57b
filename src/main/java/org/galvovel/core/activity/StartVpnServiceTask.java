/*
 * Runnable that starts CharonVpnService with the chosen location string under the KEY_LOCATION
 * extra, so the service launch can be posted instead of run at once.
 */
package org.galvovel.core.activity;

import android.content.Intent;

import org.galvovel.core.logic.CharonVpnService;

final class StartVpnServiceTask implements Runnable {
    final String location;
    final MainActivity activity;

    StartVpnServiceTask(MainActivity mainActivity, String location) {
        this.activity = mainActivity;
        this.location = location;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, CharonVpnService.class);
        intent.putExtra("KEY_LOCATION", this.location);
        activity.startService(intent);
    }
}
