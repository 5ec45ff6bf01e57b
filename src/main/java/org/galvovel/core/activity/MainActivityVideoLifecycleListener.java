/*
 * Video lifecycle callback for the main screen whose end-of-video handler only defers to the
 * library's default behaviour.
 */
package org.galvovel.core.activity;

import com.google.android.gms.ads.VideoController;

/**
 *@desc 视频生命周期监听
 */
final class MainActivityVideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
    final MainActivity activity;

    MainActivityVideoLifecycleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVideoEnd() {
        super.onVideoEnd();
    }
}
