package org.galvovel.core.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.d;
import android.view.View;

final class MainDrawerToggle extends d {
    final MainActivity activity;

    MainDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout);
        this.activity = mainActivity;
    }

    @Override
    public final void a(View view) {
        super.a(view);
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void b(View view) {
        super.b(view);
        activity.invalidateOptionsMenu();
    }
}
