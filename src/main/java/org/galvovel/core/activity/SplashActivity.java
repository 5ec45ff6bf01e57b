package org.galvovel.core.activity;

import android.os.Bundle;
import android.os.Handler;

import org.galvovel.core.net.ApiClient;

/**
 * Launcher: prepares the handler that delivers every async result, then hands on.
 */
public class SplashActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.initMainHandler();
        new Handler().post(new SplashNavigationRunnable(this));
    }
}
