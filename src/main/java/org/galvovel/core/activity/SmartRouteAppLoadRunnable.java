/*
 * Builds the app lists for the smart route screen. It loads all installed applications, sorts them
 * by label and filters out system apps whose label looks like a package name. The remaining apps
 * form the full list, and the most-used subset is collected in the same pass. Both lists are then
 * handed to the activity on its UI thread through an apply runnable.
 */
package org.galvovel.core.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.galvovel.core.model.AppInfoVo;
import org.galvovel.core.util.InstalledAppProvider;

/**
 * @desc 智能路由应用加载
 */
final class SmartRouteAppLoadRunnable implements Runnable {
    final SmartRouteActivity activity;

    SmartRouteAppLoadRunnable(SmartRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PackageManager packageManager = this.activity.getPackageManager();
        List installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        // Sorting before filtering keeps both output lists in label order, since they are filled
        // in one pass over the sorted list.
        Collections.sort(installedApplications, new AppLabelComparator(this, packageManager));
        List installed = new ArrayList();
        List mostUsed = new ArrayList();
        Set mostUsedPackages = InstalledAppProvider.getMostUsedPackages();
        Iterator it = installedApplications.iterator();
        while (it.hasNext()) {
            ApplicationInfo applicationInfo = (ApplicationInfo) it.next();
            String label = applicationInfo.loadLabel(packageManager).toString();
            // An app is dropped only when it is a system app and its label starts with "com." or
            // "org.". For example, a system app labelled "com.example.svc" is skipped, while one
            // labelled "Settings" is kept, as is every non-system app.
            if (!SmartRouteActivity.isSystemApp(applicationInfo) || !(label.startsWith("com.") || label.startsWith("org."))) {
                AppInfoVo appInfoVo = new AppInfoVo();
                appInfoVo.applicationInfo = applicationInfo;
                appInfoVo.label = label;
                installed.add(appInfoVo);
                if (mostUsedPackages.contains(applicationInfo.packageName)) {
                    // Most-used entries are the same AppInfoVo objects as in the full list, so a
                    // change to one shows in the other.
                    mostUsed.add(appInfoVo);
                }
            }
        }
        this.activity.runOnUiThread(new SmartRouteApplyRunnable(this, mostUsed, installed));
    }
}
