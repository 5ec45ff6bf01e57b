/*
 * Receives the home-data API result for the main screen. On success it pushes locations, user,
 * activity, products, version and ad flags into the activity and shared preferences. It then
 * refreshes the title, the update check, the main content and the notice bar. On failure or an
 * unsuccessful response, a retry button appears only when showRetry was true at construction, and
 * its listener reaches the activity back through this callback. Responses are ignored entirely
 * while no user is stored.
 */
package org.galvovel.core.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.vpn.c3.R;

import java.util.List;

import org.galvovel.core.model.ActivityVo;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.AppVersion;
import org.galvovel.core.model.HomeDataVo;
import org.galvovel.core.model.ProductVo;
import org.galvovel.core.net.ApiCallback;
import org.galvovel.core.net.ApiResponse;

final class MainActivityDataCallback implements ApiCallback {
    final MainActivity activity;
    /**
     * When false, failures stay silent and no retry UI appears.
     */
    private boolean showRetry;

    public MainActivityDataCallback(MainActivity activity, boolean showRetry) {
        this.activity = activity;
        this.showRetry = showRetry;
    }

    /**
     * Each call sets a new retry listener, which replaces any earlier one on the same button.
     */
    private void showRetryButton() {
        this.activity.showRetryState();
        ((Button) this.activity.findViewById(R.id.btn_retry)).setOnClickListener(new MainActivityRetryClickListener(this));
    }

    @Override
    public final void onFailure() {
        if (this.showRetry) {
            showRetryButton();
        }
    }

    @Override
    public final void onResult(ApiResponse apiResponse) {
        // A null stored user drops the whole response, whether successful or not, and skips the
        // retry path as well.
        if (this.activity.settingsManager.getUser() != null) {
            if (apiResponse.isSuccess()) {
                HomeDataVo data = (HomeDataVo) apiResponse.data;
                this.activity.updateLocations(data.locations);
                AppSettings.chooseLocation(this.activity.locations);
                this.activity.syncSelectedLocation();
                this.activity.invalidateOptionsMenu();
                this.activity.settingsManager.saveUser(data.user);

                AppSettings appSettings = this.activity.settingsManager;
                ActivityVo activityVo = data.activity;
                SharedPreferences.Editor edit = appSettings.prefs.edit();
                // A missing activity removes the stored entry rather than leaving an old one in
                // place.
                if (activityVo != null) {
                    edit.putString("KEY_ACTIVITY", activityVo.toJsonString());
                } else {
                    edit.remove("KEY_ACTIVITY");
                }
                // commit writes synchronously on the calling thread. Each preference group below
                // uses its own editor and commit.
                edit.commit();

                List products = data.products;
                // An empty product list keeps whatever list was stored before. Unlike the activity
                // and version entries, the product list is never removed here.
                if (products.size() > 0) {
                    SharedPreferences.Editor productEdit = appSettings.prefs.edit();
                    productEdit.putString("KEY_PRODUCT_LIST", ProductVo.toJsonArray(products));
                    productEdit.commit();
                }

                AppVersion appVersion = data.version;
                SharedPreferences.Editor versionEdit = appSettings.prefs.edit();
                // Same rule as the activity entry: a null version removes the stored one.
                if (appVersion != null) {
                    versionEdit.putString("KEY_VERSION", appVersion.toJson());
                } else {
                    versionEdit.remove("KEY_VERSION");
                }
                versionEdit.commit();

                this.activity.settingsManager.setFullAd(data.fullAd);
                this.activity.settingsManager.setNativeAd(data.nativeAd);
                this.activity.updateTitle();
                // Called only after the new version has been written to preferences.
                this.activity.checkForUpdate();
                this.activity.showMainContent();

                String notice = data.notice;
                if (notice == null || notice.length() <= 0) {
                    // A null or empty notice hides the notice bar.
                    this.activity.noticeWrapper.setVisibility(View.GONE);
                    return;
                } else {
                    // Non-empty notice text is shown, and the bar slides down again each time a
                    // successful result arrives.
                    this.activity.noticeText.setText(notice);
                    this.activity.noticeWrapper.setVisibility(View.VISIBLE);
                    this.activity.noticeWrapper.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.slide_down));
                    return;
                }
            } else if (this.showRetry) {
                showRetryButton();
            }
        }
    }
}
