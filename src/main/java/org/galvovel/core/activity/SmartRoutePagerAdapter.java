package org.galvovel.core.activity;

import android.support.v4.app.Fragment;

import com.vpn.c3.R;

import org.galvovel.core.activity.adapter.ChangeListener;

/**
 * Two tabs: position 0 is most used, and any other position is all apps.
 */
public final class SmartRoutePagerAdapter extends android.support.v4.app.ap {
    final SmartRouteActivity activity;
    AppListFragment allAppsFragment = new AppListFragment();
    AppListFragment mostUsedFragment;

    public SmartRoutePagerAdapter(SmartRouteActivity smartRouteActivity, android.support.v4.app.ad fragmentManager, ChangeListener changeListener) {
        super(fragmentManager);
        this.activity = smartRouteActivity;
        // Both fragments share one listener, so a change in either tab reaches the same handler.
        this.allAppsFragment.callback = changeListener;
        this.mostUsedFragment = new AppListFragment();
        this.mostUsedFragment.callback = changeListener;
    }

    @Override
    public final Fragment a(int i) {
        return i == 0 ? this.mostUsedFragment : this.allAppsFragment;
    }

    @Override
    public final CharSequence b(int i) {
        // Titles follow the same rule as a(): 0 is most used, anything else is all apps.
        return i == 0 ? this.activity.getString(R.string.most_used) : this.activity.getString(R.string.all_app);
    }
}
