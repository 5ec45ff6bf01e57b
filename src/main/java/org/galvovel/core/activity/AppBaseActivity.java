package org.galvovel.core.activity;

import android.support.v7.app.aa;

public class AppBaseActivity extends aa {
}
