/*
 * Opens the smart route screen for a result on Lollipop and later. On older versions the click
 * does nothing.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

/**
 * @desc 点击跳出智能路由界面
 */
final class MainActivitySmartRouteClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivitySmartRouteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(this.activity, SmartRouteActivity.class);
            // The result comes back to the main activity tagged with request code 108.
            this.activity.startActivityForResult(intent, 108);
        }
    }
}
