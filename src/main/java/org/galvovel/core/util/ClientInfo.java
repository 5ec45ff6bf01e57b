/*
 * Reads client facts: the username kept in the app's shared preferences through AppSettings, the
 * installed package's version code and name from the package manager, and the device's SDK level,
 * maker, model and build display string from Build. Every method is static and independent, and
 * each version getter queries the package manager again.
 */
package org.galvovel.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.galvovel.core.model.AppSettings;

/**
 * The saved username and the app and device facts sent to the server.
 */
public final class ClientInfo {

    /**
     * The username saved with the last stored user, or null before the first registration.
     */
    public static String getUsername(Context context) {
        return AppSettings.getInstance(context).prefs.getString("KEY_USERNAME", null);
    }

    /**
     * Looks up this app's own package with no extra flags. Any exception is printed and turned
     * into null, so both version getters below must handle null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Falls back to 0 when the package lookup failed.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : null;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }
}
