package org.galvovel.core.activity;

import android.view.View;

/**
 * @desc 点击连接监听
 */
final class MainActivityActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityActionClickListener(MainActivity activity) {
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
