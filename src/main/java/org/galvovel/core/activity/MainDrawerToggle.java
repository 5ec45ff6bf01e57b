/*
 * Drawer toggle for MainActivity that links the drawer to the action bar with open and close
 * description strings. After the default handling of each open or close, it invalidates the
 * options menu so the menu is rebuilt for the new drawer state.
 */
package org.galvovel.core.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.vpn.c3.R;

final class MainDrawerToggle extends ActionBarDrawerToggle {
    final MainActivity activity;

    /**
     * The first activity is kept for menu invalidation; the second is passed to the superclass.
     */
    MainDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        this.activity = mainActivity;
    }

    @Override
    public final void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        activity.invalidateOptionsMenu();
    }
}
