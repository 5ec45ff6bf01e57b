/*
 * Relays every VPN state change reported by the state service to the main activity, which
 * refreshes its connection UI.
 */
package org.galvovel.core.activity;

import org.galvovel.core.logic.VpnStateService;

/**
 * @desc VPN服务状态监听
 */
final class MainActivityVpnStateListener implements VpnStateService.VpnStateListener {
    final MainActivity activity;

    MainActivityVpnStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void stateChanged() {
        this.activity.updateConnectionUi();
    }
}
