/*
 * Retry button handler that reaches the main activity through its data callback and asks it to
 * reload locations.
 */
package org.galvovel.core.activity;

import android.view.View;

final class MainActivityRetryClickListener implements View.OnClickListener {
    final MainActivityDataCallback parent;

    MainActivityRetryClickListener(MainActivityDataCallback mainActivityDataCallback) {
        this.parent = mainActivityDataCallback;
    }

    @Override
    public final void onClick(View view) {
        this.parent.activity.retryLoadLocations();
    }
}
