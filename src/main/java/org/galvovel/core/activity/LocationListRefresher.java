/*
 * Runnable that tells LocationActivity's adapter its data changed, so rows are redrawn with the
 * latest location values.
 */
package org.galvovel.core.activity;

final class LocationListRefresher implements Runnable {
    final LocationActivity activity;

    LocationListRefresher(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    @Override
    public final void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
