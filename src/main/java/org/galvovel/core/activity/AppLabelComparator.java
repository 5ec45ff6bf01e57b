/*
 * Orders ApplicationInfo objects by display label, ignoring case, and loads each label through the
 * package manager on every comparison.
 */
package org.galvovel.core.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;

final class AppLabelComparator implements Comparator {
    final PackageManager manager;
    final SmartRouteAppLoadRunnable loader;

    AppLabelComparator(SmartRouteAppLoadRunnable smartRouteAppLoadRunnable, PackageManager packageManager) {
        this.loader = smartRouteAppLoadRunnable;
        this.manager = packageManager;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Both labels are lowercased in the default locale before comparing, so "apple" sorts
        // before "Banana". Any argument that is not an ApplicationInfo throws ClassCastException.
        return ((ApplicationInfo) first).loadLabel(this.manager).toString().toLowerCase().compareTo(((ApplicationInfo) second).loadLabel(this.manager).toString().toLowerCase());
    }
}
