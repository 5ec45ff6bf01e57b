// Stand-in for the Google Mobile Ads SDK (not served by any registry); it delivers no ad.
package com.google.android.gms.ads;

import android.content.Context;

/** Never loads (no fill), so isLoaded() stays false and show() does nothing. */
public final class InterstitialAd {
    public InterstitialAd(Context context) {}

    /**
     * The id is dropped; the SDK keeps it for getAdUnitId.
     */
    public void setAdUnitId(String adUnitId) {}

    public void loadAd(AdRequest request) {}

    public boolean isLoaded() {
        return false;
    }

    public void show() {}
}
