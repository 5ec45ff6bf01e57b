// Stand-in for the Google Mobile Ads SDK (not served by any registry); it delivers no ad.
package com.google.android.gms.ads;

/**
 * The SDK's listener also has onAdLoaded, onAdOpened and onAdClosed, which are absent here.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {}
}
