/*
 * Click listener for the connect button that forwards each tap unchanged; it does no state check
 * of its own.
 */
package org.galvovel.core.activity;

import android.view.View;

/**
 * @desc 点击连接监听
 */
final class MainActivityReconnectClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityReconnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Hands the tap to the activity's connect(); this listener keeps no state.
     */
    @Override
    public final void onClick(View view) {
        this.activity.connect();
    }
}
