// Stand-in for the Google Mobile Ads SDK (not served by any registry); it delivers no ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    /**
     * Does nothing, unlike the SDK's initialization.
     */
    public static void initialize(Context context, String appId) {}
}
