/*
 * Runnable that calls startFakeMode on the MainActivity it was built with; it holds no other
 * state.
 */
package org.galvovel.core.activity;

/**
 * Reports the fake connection once the delay after the tap has passed.
 */
final class FakeConnectTask implements Runnable {
    final MainActivity activity;

    FakeConnectTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        activity.startFakeMode();
    }
}
