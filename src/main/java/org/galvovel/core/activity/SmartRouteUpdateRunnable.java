/*
 * Refreshes both app list pages after a change by notifying each fragment's adapter. Both
 * fragments need their views created first, because each list adapter exists only after
 * onCreateView.
 */
package org.galvovel.core.activity;

final class SmartRouteUpdateRunnable implements Runnable {
    final SmartRouteActivityChangeListener owner;

    SmartRouteUpdateRunnable(SmartRouteActivityChangeListener changeListener) {
        this.owner = changeListener;
    }

    @Override
    public final void run() {
        SmartRoutePagerAdapter smartRoutePagerAdapter = this.owner.activity.pagerAdapter;
        smartRoutePagerAdapter.allAppsFragment.adapter.notifyDataSetChanged();
        smartRoutePagerAdapter.mostUsedFragment.adapter.notifyDataSetChanged();
    }
}
