package org.galvovel.core.activity;

final class SmartRouteUpdateRunnable implements Runnable {
    final SmartRouteActivityLoadListener owner;

    SmartRouteUpdateRunnable(SmartRouteActivityLoadListener smartRouteActivityLoadListener) {
        this.owner = smartRouteActivityLoadListener;
    }

    @Override
    public final void run() {
        // Refreshes both tabs on any change, whichever tab raised it.
        SmartRoutePagerAdapter smartRoutePagerAdapter = this.owner.activity.pagerAdapter;
        smartRoutePagerAdapter.allAppsFragment.adapter.notifyDataSetChanged();
        smartRoutePagerAdapter.mostUsedFragment.adapter.notifyDataSetChanged();
    }
}
