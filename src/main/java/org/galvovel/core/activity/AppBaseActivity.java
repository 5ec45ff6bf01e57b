package org.galvovel.core.activity;

import android.support.v7.app.AppCompatActivity;

public class AppBaseActivity extends AppCompatActivity {
}
