/*
 * Connects MainActivity to VpnStateService. On connect it takes the service from the local binder,
 * registers the activity's state listener and refreshes the connection UI. On disconnect it only
 * clears the service reference, and the listener registration is left as it was.
 */
package org.galvovel.core.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.galvovel.core.logic.VpnStateService;

final class VpnServiceConnection implements ServiceConnection {
    final MainActivity activity;

    VpnServiceConnection(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        activity.vpnService = ((VpnStateService.LocalBinder) iBinder).getService();
        activity.vpnService.registerListener(activity.vpnStateListener);
        activity.updateConnectionUi();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        activity.vpnService = null;
    }
}
