/*
 * Ad listener for the main screen whose load-failure handler does nothing, so a failed ad leaves
 * the screen unchanged.
 */
package org.galvovel.core.activity;

import com.google.android.gms.ads.AdListener;

final class MainActivityAdListener extends AdListener {
    final MainActivity activity;

    MainActivityAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {}
}
