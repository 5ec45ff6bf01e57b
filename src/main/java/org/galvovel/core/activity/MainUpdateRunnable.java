/*
 * Runnable that calls MainActivity.checkForUpdate, so the update check can be posted to a handler
 * instead of being called directly.
 */
package org.galvovel.core.activity;

final class MainUpdateRunnable implements Runnable {
    final MainActivity activity;

    MainUpdateRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        activity.checkForUpdate();
    }
}
