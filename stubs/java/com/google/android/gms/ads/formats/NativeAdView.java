// Stand-in for the Google Mobile Ads SDK (not served by any registry); it delivers no ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the asset views both ad views share, and the bound ad. */
public class NativeAdView extends FrameLayout {
    private View headline;
    private View body;
    private View callToAction;
    private View image;
    NativeAd ad;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View v) { headline = v; }

    public View getHeadlineView() { return headline; }

    public void setBodyView(View v) { body = v; }

    public View getBodyView() { return body; }

    public void setCallToActionView(View v) { callToAction = v; }

    public View getCallToActionView() { return callToAction; }

    public void setImageView(View v) { image = v; }

    public View getImageView() { return image; }

    /**
     * Only stores the ad; the SDK's view also registers the asset views for click and impression
     * tracking.
     */
    public void setNativeAd(NativeAd ad) { this.ad = ad; }
}
