/*
 * Forwards app-list changes to SmartRouteActivity by posting a SmartRouteUpdateRunnable on its
 * handler, which was created on the main thread.
 */
package org.galvovel.core.activity;

import org.galvovel.core.activity.adapter.ChangeListener;

/**
 * @desc 智能路由应用列表变化监听
 */
final class SmartRouteActivityChangeListener implements ChangeListener {
    final SmartRouteActivity activity;

    SmartRouteActivityChangeListener(SmartRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        // Posts to the activity's handler, so the refresh runs on that handler's thread and not
        // the caller's.
        this.activity.handler.post(new SmartRouteUpdateRunnable(this));
    }
}
