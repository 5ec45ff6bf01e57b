/*
 * Supplies two sets of package-name strings: every application the package manager reports as
 * installed, and a fixed list. Both methods build a fresh mutable HashSet on each call, so callers
 * may change the result without affecting later calls.
 */
package org.galvovel.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Package names for smart route: the installed ones, and the popular ones the Most used tab shows.
 */
public final class InstalledAppProvider {

    public static Set getPackageNames(Context context) {
        Set packageNames = new HashSet();
        // Flag 0 asks for installed applications with no extra metadata. Any duplicate names
        // collapse in the set.
        for (ApplicationInfo applicationInfo : context.getPackageManager().getInstalledApplications(0)) {
            packageNames.add(applicationInfo.packageName);
        }
        return packageNames;
    }

    public static Set getMostUsedPackages() {
        return new HashSet(Arrays.asList("com.android.chrome", "org.mozilla.firefox", "com.opera.browser",
                "com.google.android.youtube", "com.google.android.gm", "com.google.android.apps.maps",
                "com.android.vending", "com.whatsapp", "org.telegram.messenger", "com.facebook.katana",
                "com.facebook.orca", "com.instagram.android", "com.twitter.android", "com.skype.raider",
                "com.viber.voip", "jp.naver.line.android", "com.snapchat.android", "com.netflix.mediaclient",
                "com.spotify.music", "com.zhiliaoapp.musically"));
    }
}
