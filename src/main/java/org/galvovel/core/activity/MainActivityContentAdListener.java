/*
 * When a content native ad loads, inflates its layout and fills it through the main activity's
 * static populate method. It then swaps the view into the ad placeholder and reveals the ad
 * wrapper with a slide-up animation.
 */
package org.galvovel.core.activity;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.vpn.c3.R;

final class MainActivityContentAdListener implements NativeContentAd.OnContentAdLoadedListener {
    final MainActivity activity;

    MainActivityContentAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContentAdLoaded(NativeContentAd nativeContentAd) {
        FrameLayout frameLayout = (FrameLayout) this.activity.findViewById(R.id.fl_adplaceholder);
        NativeContentAdView nativeContentAdView = (NativeContentAdView) this.activity.getLayoutInflater().inflate(R.layout.ad_content, null);
        MainActivity.populateContentAdView(nativeContentAd, nativeContentAdView);
        // Removing earlier children first keeps only the latest ad in the placeholder.
        frameLayout.removeAllViews();
        frameLayout.addView(nativeContentAdView);
        // The wrapper is shown and slid up only after an ad has been filled in.
        this.activity.adWrapper.setVisibility(View.VISIBLE);
        this.activity.adWrapper.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.slide_up));
    }
}
