/*
 * Defers navigation by posting SplashNavigationRunnable, so onCreate returns before that runnable
 * decides where to go.
 */
package org.galvovel.core.activity;

import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher: hands on to registration or the main screen.
 */
public class SplashActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().post(new SplashNavigationRunnable(this));
    }
}
