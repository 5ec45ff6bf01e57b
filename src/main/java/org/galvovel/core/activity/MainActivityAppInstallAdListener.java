/*
 * When an app-install native ad loads, inflates its view and has the main activity fill it in. It
 * then places the view in the ad placeholder and reveals the ad wrapper with a slide-up animation.
 */
package org.galvovel.core.activity;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.vpn.c3.R;

/**
 * @desc 应用安装广告监听
 */
final class MainActivityAppInstallAdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    final MainActivity activity;

    MainActivityAppInstallAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        FrameLayout frameLayout = (FrameLayout) this.activity.findViewById(R.id.fl_adplaceholder);
        // Inflated with a null parent, so the view only gets layout params when it is added to the
        // placeholder.
        NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) this.activity.getLayoutInflater().inflate(R.layout.ad_app_install, null);
        this.activity.populateAppInstallAdView(nativeAppInstallAd, nativeAppInstallAdView);
        // Clears any earlier ad so that the placeholder holds only the newest one.
        frameLayout.removeAllViews();
        frameLayout.addView(nativeAppInstallAdView);
        // The wrapper appears and slides up only once the ad is populated.
        this.activity.adWrapper.setVisibility(View.VISIBLE);
        this.activity.adWrapper.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.slide_up));
    }
}
