/*
 * Carries the two loaded app lists back to the smart route activity and applies them when run. The
 * loader posts it through runOnUiThread.
 */
package org.galvovel.core.activity;

import java.util.List;

final class SmartRouteApplyRunnable implements Runnable {
    final SmartRouteAppLoadRunnable loader;
    final List mostUsed;
    final List installed;

    SmartRouteApplyRunnable(SmartRouteAppLoadRunnable loader, List mostUsed, List installed) {
        this.loader = loader;
        this.mostUsed = mostUsed;
        this.installed = installed;
    }

    @Override
    public final void run() {
        SmartRouteActivity.applyApps(this.loader.activity, this.mostUsed, this.installed);
    }
}
