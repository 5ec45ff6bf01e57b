/*
 * Base activity whose onCreate initialises ApiClient's main handler before the normal AppCompat
 * setup, so subclasses get it without doing it themselves.
 */
package org.galvovel.core.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.galvovel.core.net.ApiClient;

public class AppBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every way in (the launcher, a recreated screen, a notification) gets the result handler.
        ApiClient.initMainHandler();
        super.onCreate(savedInstanceState);
    }
}
