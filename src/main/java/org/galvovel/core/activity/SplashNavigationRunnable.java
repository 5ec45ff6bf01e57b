/*
 * Leaves the splash screen. With no stored user it opens auto registration with a username taken
 * from client info, and otherwise it opens the main screen. In both cases it finishes the splash
 * activity so that Back does not return to it.
 */
package org.galvovel.core.activity;

import android.content.Intent;

import org.galvovel.core.model.AppSettings;
import org.galvovel.core.util.ClientInfo;

/**
 * @desc 启动界面跳转处理
 */
final class SplashNavigationRunnable implements Runnable {
    final SplashActivity activity;

    SplashNavigationRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent;
        if (AppSettings.getInstance(this.activity).getUser() == null) {
            String username = ClientInfo.getUsername(this.activity);
            intent = new Intent(this.activity, AutoRegisterActivity.class);
            intent.putExtra("I_USERNAME", username);
            this.activity.startActivity(intent);
        } else {
            intent = new Intent(this.activity, MainActivity.class);
            this.activity.startActivity(intent);
        }

        // Reached on both branches, after the next screen has been started.
        this.activity.finish();
    }
}
