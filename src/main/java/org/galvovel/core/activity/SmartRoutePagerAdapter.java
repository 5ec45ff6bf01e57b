/*
 * Two-page pager for the smart route screen. Page 0 holds the most-used app list and page 1 holds
 * all apps, each an AppListFragment sharing one change listener. Both fragments are created up
 * front, so their callbacks are set before any view is built.
 */
package org.galvovel.core.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.vpn.c3.R;

import org.galvovel.core.activity.adapter.ChangeListener;

public final class SmartRoutePagerAdapter extends FragmentPagerAdapter {
    final SmartRouteActivity activity;
    AppListFragment allAppsFragment = new AppListFragment();
    AppListFragment mostUsedFragment;

    public SmartRoutePagerAdapter(SmartRouteActivity smartRouteActivity, FragmentManager fragmentManager, ChangeListener changeListener) {
        super(fragmentManager);
        this.activity = smartRouteActivity;
        // Must be set before the fragment's onCreateView, which copies it into the list adapter.
        this.allAppsFragment.callback = changeListener;
        this.mostUsedFragment = new AppListFragment();
        this.mostUsedFragment.callback = changeListener;
    }

    @Override
    public final Fragment getItem(int position) {
        // Any position other than 0 returns the all-apps fragment, so with getCount at 2 only
        // positions 0 and 1 are used.
        return position == 0 ? this.mostUsedFragment : this.allAppsFragment;
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Titles follow the same rule as getItem(): 0 is most used, anything else is all apps.
        return position == 0 ? this.activity.getString(R.string.most_used) : this.activity.getString(R.string.all_app);
    }
}
