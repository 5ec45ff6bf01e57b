/*
 * Runs the main screen of a VPN client. The screen shows the chosen location and one connect
 * button whose look and click handler follow the VPN state, plus a navigation drawer, native and
 * interstitial ads, and a series of one-off prompts. onCreate builds the views, restores the
 * cached location list, starts a fetch of fresh locations, and starts and then binds
 * VpnStateService; onStart registers vpnStateListener so that state changes reach
 * updateConnectionUi. Connecting goes through connect, which first asks the system for VPN
 * consent, re-enters through onActivityResult, and then posts a task that starts the service. The
 * synchronized locations list, the settings singleton and the dialog fields are shared with many
 * small helper objects that are built with this activity as their argument.
 */
package org.galvovel.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.vpn.c3.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.galvovel.core.activity.adapter.DrawerMenuAdapter;
import org.galvovel.core.activity.adapter.DrawerMenuListener;
import org.galvovel.core.logic.CharonVpnService;
import org.galvovel.core.logic.VpnStateService;
import org.galvovel.core.logic.VpnStateService.ErrorState;
import org.galvovel.core.logic.VpnStateService.State;
import org.galvovel.core.logic.VpnStateService.VpnStateListener;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.AppVersion;
import org.galvovel.core.model.LocationVo;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.net.ApiClient;
import org.galvovel.core.net.ApiRequest;
import org.galvovel.core.util.BuildInfo;
import org.galvovel.core.util.ClientInfo;
import org.galvovel.core.util.FlagLoader;

/**
 * Main VPN screen. It owns the dialogs it shows and dismisses them in onDestroy, and it acts as
 * the drawer menu listener for the share and rate items.
 */
public class MainActivity extends AppBaseActivity implements DrawerMenuListener {

    /**
     * Stays null until the service connection sets it. onStart, onDestroy, the flag menu and
     * disconnectVpn all check it for null before use.
     */
    VpnStateService vpnService;
    DrawerMenuAdapter drawerAdapter;
    TextView noticeText;
    View noticeWrapper;
    AppSettings settingsManager;
    LinearLayout mainWrapper;
    LinearLayout retryWrapper;
    LinearLayout loadingWrapper;
    /**
     * Every dialog field holds the shown instance, so a repeated show can dismiss the old one
     * first, and onDestroy can close anything still on screen before the window goes away.
     */
    AlertDialog vendorAlertDialog;
    AlertDialog batterySaveDialog;
    View adWrapper;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ImageView flagImage;
    private Button connectButton;
    private ImageView connectBgImage;
    private LinearLayout selectLocationLayout;
    private InterstitialAd interstitialAd;
    private TextView countryText;
    private AlertDialog versionDialog;
    private TextView statusText;
    private TextView smartRouteText;
    private AlertDialog smartRouteDialog;
    private String selectedLocation;
    /**
     * Created while the activity is constructed, so posted tasks such as StartVpnServiceTask and
     * FakeConnectTask run on that thread's looper.
     */
    Handler handler = new Handler();
    private AlertDialog shareDialog;
    private AlertDialog rateDialog;
    private Animation connectAnimation;
    /**
     * Guards startConnectAnimation, so that repeated connecting or disconnecting updates do not
     * restart the spinning animation from its first frame.
     */
    private boolean connectAnimating = false;
    /**
     * Limits the update dialog to one showing for the lifetime of this activity instance, even
     * though checkForUpdate may be called again.
     */
    private boolean versionDialogShown = false;
    /**
     * Screen height in dp, read once in onCreate. updateSmartRouteVisibility compares it against
     * 600.
     */
    private int screenHeightDp;
    private View connectWrapper;
    private View smartRouteWrapper;
    private Button purchaseButton;
    private View purchaseContainer;
    private int statusOnColor;
    private int statusOffColor;
    /**
     * Synchronized because callbacks such as the location fetch may replace its contents while the
     * UI iterates it. Iteration with for-each still happens without holding the list lock.
     */
    List locations = Collections.synchronizedList(new ArrayList());
    /**
     * Bound in onCreate and unbound in onDestroy, both through the application context, because
     * unbinding must use the same context that bound.
     */
    private final ServiceConnection vpnServiceConnection = new VpnServiceConnection(this);
    VpnStateListener vpnStateListener = new MainActivityVpnStateListener(this);

    /**
     * Wires each asset view of a content ad into the ad view, fills in the text, and then hands
     * the ad to the view. setNativeAd comes last so that the view is registered only after all its
     * assets are in place.
     */
    static void populateContentAdView(NativeContentAd contentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());

        // Only the first image is shown. An ad with no images leaves the image view unchanged
        // rather than clearing it.
        List images = contentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView())
                    .setImageDrawable(((NativeAd.Image) images.get(0)).getDrawable());
        }

        NativeAd.Image logo = contentAd.getLogo();
        // INVISIBLE rather than GONE keeps the logo's space in the layout, so the other views do
        // not shift when an ad has no logo.
        if (logo == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(contentAd);
    }

    /**
     * Merges a fresh location list into the shared list while keeping existing LocationVo objects.
     * For a match found by indexOf, which uses LocationVo.equals, the old object gets the new
     * fields, so code holding that reference sees the update. Entries missing from the input are
     * dropped. For example, current [A, B] and incoming [B', C] become [B with B's fields
     * overwritten by B', C]. The result is saved as JSON to preferences only when it is not empty.
     */
    void updateLocations(List locationList) {

        List newList = new ArrayList();

        for (Object aLocationList : locationList) {
            LocationVo locationVo = (LocationVo) aLocationList;

            int index = locations.indexOf(locationVo);

            LocationVo current = null;

            if (index != -1) {
                current = (LocationVo) locations.get(index);
            }

            // Copying field by field instead of swapping in the new object keeps the identity of
            // the entry already in the list.
            if (current != null) {
                current.location = locationVo.location;
                current.country = locationVo.country;
                current.name = locationVo.name;
                current.info = locationVo.info;
                current.locale = locationVo.locale;

                newList.add(current);
            } else {
                newList.add(locationVo);
            }
        }

        // Clear followed by addAll is two separate operations on the synchronized list, so another
        // thread can briefly see it empty in between.
        locations.clear();
        locations.addAll(newList);

        // With an empty result the stored list in preferences is left as it was, so the next
        // launch can still restore the last non-empty list.
        if (locations.size() > 0) {
            SharedPreferences.Editor editor = settingsManager.prefs.edit();
            editor.putString("KEY_LOCATION_LIST", LocationVo.toJsonArray(locations));
            // commit writes synchronously on this thread and returns only after the value is
            // stored.
            editor.commit();
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK and turns any failure to launch, not only a missing activity,
     * into a long toast with the battery-save error text.
     */
    void startActivitySafely(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.battery_save_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills an app-install ad view in the same way as populateContentAdView. In addition it
     * attaches video lifecycle callbacks and chooses between the media view and a plain image
     * view, depending on whether the ad carries video.
     */
    void populateAppInstallAdView(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
        VideoController videoController = appInstallAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new MainActivityVideoLifecycleListener(this));

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // Show the video when the ad has one, otherwise the first image
        if (videoController.hasVideoContent()) {
            // Only one of the two media views is registered with the ad view, and the other is set
            // to GONE, so the video and the still image never share the space.
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List images = appInstallAd.getImages();
            if (images.size() > 0) {
                mainImageView.setImageDrawable(((NativeAd.Image) images.get(0)).getDrawable());
            }
        }

        // A missing price or star rating is hidden with INVISIBLE, which keeps the row height
        // stable between ads.
        if (appInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
        }

        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Registers the ad only after every asset view above has been set.
        adView.setNativeAd(appInstallAd);
    }

    /**
     * Opens the URL with ACTION_VIEW and shows a short toast when no installed app handles it.
     * Other exceptions, such as one from a malformed URI, are not caught here.
     */
    void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), R.string.can_not_launch_market, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetch location list.
     */
    private void refreshLocations(boolean block) {
        // Without a stored user the screen cannot fetch locations, so it returns to SplashActivity
        // and closes itself.
        if (AppSettings.getInstance(this).getUser() == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }

        // In blocking mode only the loading view is shown until the callback answers; otherwise
        // the main content stays visible while the fetch runs in the background. The flag is
        // passed to MainActivityDataCallback so the callback knows which mode it is in.
        boolean loadingCurrent = true;
        if (block) {
            loadingWrapper.setVisibility(View.VISIBLE);
            retryWrapper.setVisibility(View.GONE);
            mainWrapper.setVisibility(View.GONE);
        } else {
            loadingCurrent = false;
            showMainContent();
        }

        UserVo user = settingsManager.getUser();
        // A second null check after the UI switch. If it returns here, the blocking loading view
        // stays on screen.
        if (user == null) {
            return;
        }

        final boolean finalLoadingCurrent = loadingCurrent;
        // The request carries the stored credentials and client details as parameters and goes to
        // the configured gateway hosts. executeAsync returns at once, and the result arrives
        // through MainActivityDataCallback.
        ApiRequest request = new ApiRequest();
        request.hosts = settingsManager.getGateways();
        request.path = "/api/location.json";
        request.putParam("username", user.username);
        request.putParam("password", user.password);
        request.putParam("platform", "a");
        request.putParam("channel", BuildInfo.getChannel(this));
        request.putParam("alias", BuildInfo.getAlias(this));
        request.putParam("appVersionCode", String.valueOf(ClientInfo.getVersionCode(this)));
        ApiClient.executeAsync(request, new MainActivityDataCallback(this, finalLoadingCurrent));
    }

    /**
     * Gives helper classes that hold this activity a plain Activity reference.
     */
    Activity getActivity() {
        return this;
    }

    /**
     * Returns false only on API 23 or later when the app is already exempt from battery
     * optimizations. Below API 23, and on any exception, it returns true. For example, a device on
     * API 22 always gets true, so the battery-save prompt logic may still run there.
     */
    private boolean needsBatteryOptimizationExemption() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Shows the smart-route entry only when the screen is at least 600 dp tall and the device runs
     * API 21 or later. For example, 640 dp on API 21 shows it, while 560 dp on any API level hides
     * it.
     */
    private void updateSmartRouteVisibility() {
        if (screenHeightDp < 600) {
            smartRouteWrapper.setVisibility(View.GONE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                smartRouteWrapper.setVisibility(View.VISIBLE);
            } else {
                smartRouteWrapper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Exactly one of the three wrappers is visible at a time: loading, retry or main. This method
     * and showRetryState set all three together.
     */
    final void showMainContent() {
        loadingWrapper.setVisibility(View.GONE);
        retryWrapper.setVisibility(View.GONE);
        mainWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Sync selected location.
     */
    final void syncSelectedLocation() {
        // The resolved value is used only as a check that some location exists. The match below is
        // by display name against the stored current location name, not by location key. If no
        // name matches, the flag and country text keep their previous values.
        if (resolveSelectedLocation() != null) {
            String selected = settingsManager.getCurrentLocationName();
            LocationVo locVo;

            for (Object loc : locations) {
                locVo = (LocationVo) loc;

                String name = locVo.name;
                if (name.equals(selected)) {
                    countryText.setText(name);
                    flagImage.setImageDrawable(FlagLoader.load(locVo.country));
                    return;
                }
            }
        }
    }

    /**
     * Needs a resolved location, falling back to the first list entry. When VpnService.prepare
     * returns an intent, user consent is still needed, so it starts that intent with request code
     * 103 and stops. onActivityResult calls connect again on RESULT_OK. By then prepare returns
     * null, so the flow continues.
     */
    final void connect() {
        selectedLocation = resolveSelectedLocation();

        if (selectedLocation == null) {
            // no location available
            Toast.makeText(this, R.string.select_location_first, Toast.LENGTH_SHORT).show();
        } else {
            // An exception from prepare means the device cannot set up a VPN here, so the user
            // gets a long toast and nothing starts.
            try {
                Intent vpnIntent = VpnService.prepare(this);
                if (vpnIntent != null) {
                    startActivityForResult(vpnIntent, 103);
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(this, R.string.error_vpn_support, Toast.LENGTH_LONG).show();
                return;
            }

            // The interstitial is loaded in onCreate only when the full-ad preference is set, so
            // on most paths isLoaded is false and nothing is shown.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

            showConnectingState();
            // Posting rather than calling directly lets the connecting state drawn just above
            // appear before the service is started.
            handler.post(new StartVpnServiceTask(this, selectedLocation));
        }
    }

    /**
     * Returns the stored current location when the list contains it, otherwise the first location
     * in the list, otherwise null. The probe LocationVo carries only the location field, so
     * contains matches only if LocationVo.equals compares on that field. For example, with stored
     * "x" missing and list [y, z], the result is "y".
     */
    private String resolveSelectedLocation() {
        String location = settingsManager.getCurrentLocation();
        LocationVo locationVo = new LocationVo();
        locationVo.location = location;

        String resolved = null;
        if (locations.contains(locationVo)) {
            resolved = location;
        } else if (locations.size() > 0) {
            resolved = ((LocationVo) locations.get(0)).location;
        }

        return resolved;
    }

    /**
     * Redraws the smart-route label and the connect area from the service state. vpnService is
     * dereferenced here, so callers invoke this only after the service has been bound, as onStart
     * does.
     */
    final void updateConnectionUi() {
        if (settingsManager.isSmartRouteActive()) {
            smartRouteText.setText(R.string.smart_route_on);
            smartRouteText.setTextColor(getResources().getColor(R.color.main_smart_proxy_on));
        } else {
            smartRouteText.setText(R.string.smart_route_off);
            smartRouteText.setTextColor(getResources().getColor(R.color.main_smart_proxy_off));
        }

        State state = vpnService.getState();
        ErrorState errorState = vpnService.getErrorState();

        // Each state sets the button background, the status text and colour, and the click
        // handler. While connecting or disconnecting the handler is null, so taps do nothing until
        // a final state arrives.
        switch (state) {
            case DISABLED: {
                stopConnectAnimation();
                statusText.setText(R.string.vpn_idle);
                statusText.setTextColor(statusOffColor);
                connectButton.setBackgroundResource(R.drawable.main_connect_btn_off);
                connectBgImage.setBackgroundResource(R.drawable.main_connect_bg_off);
                connectButton.setOnClickListener(new MainActivityConnectClickListener(this));
            }
            break;
            case CONNECTED: {
                showConnectedState();
            }
            break;
            case CONNECTING: {
                showConnectingState();
            }
            break;
            case DISCONNECTING: {
                showDisconnectingState();
            }
            break;
            default:
                break;
        }

        // Any error overrides what the switch drew: the service is told to disconnect, the UI
        // shows the error text, and the button gets the reconnect listener instead of the plain
        // connect one.
        if (errorState != ErrorState.NO_ERROR) {
            if (vpnService != null) {
                vpnService.disconnect();
            }

            stopConnectAnimation();
            statusText.setText(R.string.vpn_error);
            statusText.setTextColor(statusOffColor);
            connectButton.setBackgroundResource(R.drawable.main_connect_btn_off);
            connectBgImage.setBackgroundResource(R.drawable.main_connect_bg_off);
            connectButton.setOnClickListener(new MainActivityReconnectClickListener(this));

            // The expired state is cleared on the service so that the next UI update does not
            // treat it as a fresh error again.
            if (errorState == ErrorState.VIP_EXPIRED) {
                if (vpnService != null) {
                    vpnService.clearVipExpiredState();
                }
            } else if (errorState == ErrorState.GENERIC_ERROR) {
                String lastError = BuildInfo.getLastError(this);
                // Only a generic error whose last recorded message contains the TUN build failure
                // text gets the extra toast. Other generic errors show just the status text.
                if (lastError != null && lastError.contains("failed to build TUN device")) {
                    Toast.makeText(this, R.string.tun_error,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Starts the infinite spin only once per run, because the flag stays true until
     * stopConnectAnimation resets it.
     */
    private void startConnectAnimation() {
        if (!connectAnimating) {
            connectAnimating = true;
            connectButton.startAnimation(connectAnimation);
        }
    }

    /**
     * Resets the flag before clearing, so the next connecting state can start the animation again.
     */
    private void stopConnectAnimation() {
        connectAnimating = false;
        connectButton.clearAnimation();
    }

    /**
     * Used both for the state reported by the service and right after a user tap, so the button
     * reacts before the service reports anything.
     */
    final void showConnectingState() {
        startConnectAnimation();
        statusText.setText(R.string.vpn_connecting);
        statusText.setTextColor(statusOffColor);
        connectButton.setBackgroundResource(R.drawable.main_connect_btn_loading);
        connectBgImage.setBackgroundResource(R.drawable.main_connect_bg_off);
        connectButton.setOnClickListener(null);
    }

    private void showConnectedState() {
        stopConnectAnimation();
        statusText.setText(R.string.vpn_connected);
        statusText.setTextColor(statusOnColor);
        connectButton.setBackgroundResource(R.drawable.main_connect_btn_on);
        connectBgImage.setBackgroundResource(R.drawable.main_connect_bg_on);
        connectButton.setOnClickListener(new MainActivityDisconnectClickListener(this));
    }

    private void showDisconnectingState() {
        startConnectAnimation();
        statusText.setText(R.string.vpn_disconnecting);
        statusText.setTextColor(statusOffColor);
        connectButton.setBackgroundResource(R.drawable.main_connect_btn_loading);
        connectBgImage.setBackgroundResource(R.drawable.main_connect_bg_off);
        connectButton.setOnClickListener(null);
    }

    void showRetryState() {
        loadingWrapper.setVisibility(View.GONE);
        retryWrapper.setVisibility(View.VISIBLE);
        mainWrapper.setVisibility(View.GONE);
    }

    /**
     * Shows the update dialog at most once per activity instance, and only when the server version
     * is newer. Any previous dialog is dismissed first. The positive button starts the file
     * download listener with the version, and the negative button hands off to the cancel
     * listener.
     */
    final void checkForUpdate() {
        if (versionDialogShown) {
            return;
        }

        if (isUpdateAvailable()) {

            if (versionDialog != null) {
                versionDialog.dismiss();
                versionDialog = null;
            }

            // Non-null here because isUpdateAvailable returned true only after checking version
            // against null.
            AppVersion version = settingsManager.getVersion();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getResources().getString(R.string.new_version_title) + " "
                    + version.versionName)
                    .setMessage(version.desc);

            builder.setPositiveButton(R.string.upgrade,
                    new MainActivityFileDownloadDialogListener(this, version));
            builder.setNegativeButton(R.string.cancel, new MainActivityCancelDialogListener(this));

            versionDialog = builder.show();
            versionDialogShown = true;
        }
    }

    void retryLoadLocations() {
        refreshLocations(true);
    }

    /**
     * Not cancelable, so the user must choose either rate or cancel. Each choice goes to its own
     * listener.
     */
    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.rate_title)
                .setMessage(R.string.rate_msg);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.menu_rate, new MainActivityRateDialogListener(this));
        builder.setNegativeButton(R.string.cancel, new MainActivityLaterDialogListener(this));
        rateDialog = builder.show();
    }

    /**
     * Starts CharonVpnService with the fake-mode extra. The service decides what that extra does.
     */
    void startFakeMode() {
        Intent intent = new Intent(this, CharonVpnService.class);
        intent.putExtra("KEY_FAKE_MODE", true);
        startService(intent);
    }

    /**
     * Reads the share text now and passes it to the share listener, so the listener does not need
     * a context to load the string later.
     */
    private void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.share_to_friend)
                .setMessage(R.string.share_msg);
        builder.setCancelable(false);

        final String shareContent = getString(R.string.share_content);

        builder.setPositiveButton(R.string.menu_share,
                new MainActivityShareDialogListener(this, shareContent));
        builder.setNegativeButton(R.string.cancel, new MainActivityCloseDialogListener(this));
        shareDialog = builder.show();
    }

    /**
     * A tap with the fake-mode preference set shows connecting at once and runs FakeConnectTask
     * after 2500 ms. Without fake mode the real connect runs only when a user is stored; otherwise
     * the tap does nothing.
     */
    void onConnectClicked() {
        // In fake mode only the service is started and the connection is started after a delay
        if (settingsManager.prefs.getBoolean("KEY_FAKE_MODE", false)) {
            Intent intent = new Intent(this, CharonVpnService.class);
            intent.putExtra("KEY_START_ONLY", true);
            startService(intent);
            showConnectingState();
            handler.postDelayed(new FakeConnectTask(this), 2500L);
        } else if (settingsManager.getUser() != null) {
            connect();
        }
    }

    /**
     * Null-safe, so a tap before the service is bound does nothing.
     */
    void disconnectVpn() {
        if (vpnService != null) {
            vpnService.disconnect();
        }
    }

    /**
     * Compares the server-advertised version number with the installed versionCode. For example,
     * installed 41 and server 42 gives true. As a side effect it sets the update dot in the
     * drawer, so drawerAdapter must exist before this is called. On an exception the result is
     * false and the dot is left as it was.
     */
    private boolean isUpdateAvailable() {
        boolean available = false;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    0);
            int versionCode = info.versionCode;

            AppVersion version = settingsManager.getVersion();
            if (version != null && version.version > versionCode) {
                available = true;
                drawerAdapter.setAboutDot(true);
            } else {
                drawerAdapter.setAboutDot(false);
                available = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return available;
    }

    /**
     * Update Title.
     */
    final void updateTitle() {
        // When an update is available the app name is shown bold in the error colour, with both
        // spans covering the whole title.
        boolean available = isUpdateAvailable();

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            if (available) {
                actionBar.setTitle(getString(R.string.app_name));
                SpannableString title = new SpannableString(getString(R.string.app_name));
                title.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_error)), 0,
                        title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                actionBar.setTitle(title);
            } else {
                actionBar.setTitle(getString(R.string.app_name));
            }
        }
    }

    /**
     * Tries the store's market scheme first and, when no app handles it, a second view intent. A
     * toast appears only when both launches fail.
     */
    void openMarket() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("" + getPackageName())));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(getApplicationContext(), R.string.can_not_launch_market, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onShareItem() {
        showShareDialog();
    }

    @Override
    public final void onRateItem() {
        showRateDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 103 is the VPN consent request from connect, and RESULT_OK retries the
        // connect. Cancelled consent does nothing.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                connect();
            }
        } else if (requestCode == 104) {
            updateTitle();
        } else if (requestCode == 108) {
            Toast.makeText(this, R.string.smart_return_msg, Toast.LENGTH_SHORT).show();
            updateSmartRouteVisibility();
        } else if (requestCode == 105) {
            updateTitle();
            // Code 105 refreshes the title and reloads locations with the blocking loading view.
            refreshLocations(true);
        } else if (requestCode == 106) {
            if (resultCode == RESULT_OK) {
                refreshLocations(true);
            }
        } else if (requestCode == 107) {
            // On RESULT_OK, code 107 returns to SplashActivity with CLEAR_TOP and closes this
            // screen.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else if (requestCode == 110) {
            updateSmartRouteVisibility();
        } else if (requestCode == 109) {
            // Code 109 is the LocationActivity request from the flag menu item. Invalidating the
            // menu makes onCreateOptionsMenu run again, so the flag icon shows the new selection.
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(drawerList)) {
            // If the navigation drawer is open, hide it.
            drawerLayout.closeDrawer(drawerList);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(configuration);
    }

    /**
     * The order matters. drawerAdapter must exist before updateTitle and checkForUpdate, because
     * isUpdateAvailable sets its dot. The three wrappers must be found before refreshLocations,
     * which switches their visibility. The cached list is merged before the fetch, so the UI has
     * locations even while offline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        Configuration configuration = getResources().getConfiguration();
        screenHeightDp = configuration.screenHeightDp;

        settingsManager = AppSettings.getInstance(this);
        SharedPreferences prefs = settingsManager.prefs;

        // One-time setup on the first launch: the allowed-apps list is loaded once and a flag is
        // saved so later launches skip it.
        if (!prefs.getBoolean("KEY_ALLOW_INIT", false)) {
            settingsManager.loadAllowedApps();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("KEY_ALLOW_INIT", true);
            editor.commit();
        }

        // Without a stored user the rest of setup is skipped and the splash screen takes over.
        if (settingsManager.getUser() == null) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        connectAnimation = AnimationUtils.loadAnimation(this, R.anim.connect_loading);
        // INFINITE repeat keeps the spin going until stopConnectAnimation clears it.
        connectAnimation.setRepeatCount(Animation.INFINITE);

        statusOnColor = getResources().getColor(R.color.main_status_on);
        statusOffColor = getResources().getColor(R.color.main_status_off);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle is set as the drawer listener, and onPostCreate syncs its state after the
        // activity's state is restored.
        drawerToggle = new MainDrawerToggle(this, this, drawerLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout.setDrawerListener(drawerToggle);

        drawerList = (ListView) findViewById(R.id.left_drawer);
        View header = LayoutInflater.from(this).inflate(R.layout.drawer_header, null);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        drawerList.addHeaderView(header);
        drawerAdapter = new DrawerMenuAdapter(this);
        drawerAdapter.listener = this;
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        updateLocations(settingsManager.getLocationList());

        loadingWrapper = (LinearLayout) findViewById(R.id.loading_wrapper);
        mainWrapper = (LinearLayout) findViewById(R.id.main_wrapper);
        retryWrapper = (LinearLayout) findViewById(R.id.retry_wrapper);
        connectWrapper = findViewById(R.id.connectWrapper);
        flagImage = (ImageView) findViewById(R.id.imgActionFlag);
        countryText = (TextView) findViewById(R.id.textCountry);
        statusText = (TextView) findViewById(R.id.textStatus);
        smartRouteText = (TextView) findViewById(R.id.smartRouteStatus);
        connectButton = (Button) findViewById(R.id.btnConnect);
        connectBgImage = (ImageView) findViewById(R.id.btnConnectBg);
        selectLocationLayout = (LinearLayout) findViewById(R.id.selectLocation);
        selectLocationLayout.setOnClickListener(new MainActivityLocationClickListener(this));

        purchaseButton = (Button) findViewById(R.id.btnPurchase);
        purchaseButton.setOnClickListener(new MainActivityEmptyClickListener(this));

        noticeText = (TextView) findViewById(R.id.txtNotice);
        noticeWrapper = findViewById(R.id.txtNoticeWrapper);

        if (!settingsManager.isShowPurchase()) {
            purchaseButton.setVisibility(View.GONE);
        }

        smartRouteWrapper = findViewById(R.id.smartRouteWrapper);
        smartRouteWrapper.setOnClickListener(new MainActivitySmartRouteClickListener(this));
        updateSmartRouteVisibility();

        // The run count goes up by one on every creation that has a stored user, and it is saved
        // at once.
        int runCount = prefs.getInt("KEY_RUN_COUNT", 0) + 1;

        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("KEY_RUN_COUNT", runCount);
            editor.commit();
        }

        // Prompts appear only on every fifth run up to the sixtieth, which makes 12 runs in total:
        // 5, 10, …, 60. Only the first applicable prompt is shown. Rate comes first while the app
        // is not rated; then, on API 21 or later, smart route while it is off; then share while
        // the app has not been shared.
        if (runCount <= 60 && runCount % 5 == 0) {

            boolean showDialog = false;

            if (!prefs.getBoolean("KEY_RATED", false)) {
                showDialog = true;
                showRateDialog();
            }

            if (!showDialog && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!settingsManager.isSmartRouteActive()) {
                    showDialog = true;

                    // A dialog that is still showing is left alone. A stale one is dismissed
                    // before a new one is built.
                    if (smartRouteDialog == null || !smartRouteDialog.isShowing()) {
                        if (smartRouteDialog != null) {
                            smartRouteDialog.dismiss();
                            smartRouteDialog = null;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.smart_route)
                                .setMessage(R.string.smart_route_message);
                        builder.setPositiveButton(R.string.smart_route_set,
                                new SmartRouteDialogListener(this));

                        builder.setNegativeButton(R.string.cancel,
                                new DialogDismissListener(this));

                        smartRouteDialog = builder.show();
                    }
                }
            }

            if (!showDialog) {
                boolean shared = prefs.getBoolean("KEY_SHARED", false);
                if (!shared) {
                    showDialog = true;
                    showShareDialog();
                }
            }
        }

        adWrapper = findViewById(R.id.ad_wrapper);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // The interstitial is loaded only when the full-ad preference is set. connect shows it
        // only if loading has finished by then.
        if (prefs.getBoolean("KEY_FULL_AD", false)) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        boolean useNative;

        // Video ads start muted.
        VideoOptions options = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        AdLoader adLoader = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID")
                .forAppInstallAd(new MainActivityAppInstallAdListener(this))
                .forContentAd(new MainActivityContentAdListener(this))
                .withAdListener(new MainActivityAdListener(this))
                .withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(options).build()).build();
        useNative = prefs.getBoolean("KEY_NATIVE_AD", false);

        // Native ads are requested only when the native-ad preference is on. The listeners passed
        // to the loader handle the loaded ad.
        if (useNative) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        // The loading view blocks the screen only when no current location has been stored yet;
        // otherwise the fetch runs behind the main content.
        refreshLocations(settingsManager.getCurrentLocation() == null);
        updateTitle();
        checkForUpdate();

        final String manufacturer = ClientInfo.getManufacturer();
        // The manufacturer string is compared in lower case against a fixed list of five
        // substrings. A match selects a vendor settings screen and message, and any other device
        // falls through to the generic battery-optimization prompt.
        final String lower = manufacturer.toLowerCase();

        boolean vendorListed = lower.contains("huawei") || lower.contains("xiaomi") ||
                lower.contains("vivo") || lower.contains("oppo") ||
                lower.contains("samsung");

        if (vendorListed) {
            if (vendorAlertDialog != null) {
                vendorAlertDialog.dismiss();
                vendorAlertDialog = null;
            }

            // The vendor alert is skipped once the user has ticked the checkbox, whose listener
            // stores the skip preference.
            if (!settingsManager.prefs.getBoolean("KEY_HUA_WEI_ALERT_SKIP", false)) {
                String settingsPackage = null;
                String settingsActivity = null;
                String alertMessage = getString(R.string.battery_save_msg);

                if (lower.contains("huawei")) {
                    settingsPackage = "com.huawei.systemmanager";
                    alertMessage = getString(R.string.hua_wei_alert_msg);
                    // One vendor uses a different settings activity from API 26 on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        settingsActivity = "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity";
                    } else {
                        settingsActivity = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
                    }
                } else if (lower.contains("xiaomi")) {
                    settingsPackage = "com.miui.powerkeeper";
                    alertMessage = getString(R.string.xiaomi_alert_msg);
                    settingsActivity = "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity";
                } else if (lower.contains("vivo")) {
                    settingsPackage = "com.iqoo.secure";
                    alertMessage = getString(R.string.vivo_alert_msg);
                    settingsActivity = "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity";
                } else if (lower.contains("oppo")) {
                    settingsPackage = "com.coloros.oppoguardelf";
                    alertMessage = getString(R.string.oppo_alert_msg);
                    settingsActivity = "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity";
                } else if (lower.contains("samsung")) {
                    settingsPackage = "com.samsung.android.sm_cn";
                    alertMessage = getString(R.string.samsung_alert_msg);
                    settingsActivity = "com.samsung.android.sm.ui.ram.AutoRunActivity";
                }

                // The explicit component built here is launched by
                // MainActivityIntentDialogListener when the user presses the positive button.
                Intent settingsIntent = new Intent();
                if (settingsPackage != null) {
                    settingsIntent.setClassName(settingsPackage, settingsActivity);
                } else {
                    settingsIntent.setAction(Settings.ACTION_SETTINGS);
                }

                AppCompatCheckBox checkBox = new AppCompatCheckBox(this);
                checkBox.setText(R.string.battery_alert_dont_show_again);
                // The checkbox sits inside a padded RelativeLayout, which is set as the dialog's
                // custom view under the message.
                checkBox.setLeft(20);

                checkBox.setOnCheckedChangeListener(new MainActivityHuaweiAlertListener(this));

                RelativeLayout checkBoxLayout = new RelativeLayout(this);
                checkBoxLayout.setPadding(50, 50, 0, 0);
                checkBoxLayout.addView(checkBox);

                vendorAlertDialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.hua_wei_alert_title)
                        .setMessage(String.format(alertMessage,
                                getString(R.string.app_name)))
                        .setView(checkBoxLayout)
                        .setPositiveButton(R.string.hua_wei_go_set,
                                new MainActivityIntentDialogListener(this, settingsIntent))
                        .setCancelable(false).show();
            }
        } else if (needsBatteryOptimizationExemption()
                && !settingsManager.prefs.getBoolean("KEY_BATTERY_SAVE_SKIP", false)) {
            // This prompt appears only when the device is not on the vendor list, an exemption is
            // still needed, and the user has not chosen to skip it.
            if (batterySaveDialog != null) {
                batterySaveDialog.dismiss();
                batterySaveDialog = null;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.battery_save_title);
            builder.setMessage(R.string.battery_save_msg);

            AppCompatCheckBox checkBox = new AppCompatCheckBox(this);
            checkBox.setText(R.string.battery_save_dont_show_again);
            checkBox.setLeft(20);

            checkBox.setOnCheckedChangeListener(
                    new MainActivityBatterySaveSkipListener(this));

            RelativeLayout checkBoxLayout = new RelativeLayout(this);
            checkBoxLayout.setPadding(50, 50, 0, 0);
            checkBoxLayout.addView(checkBox);

            builder.setView(checkBoxLayout);
            builder.setPositiveButton(R.string.battery_save_go,
                    new BatteryOptimizationDialogListener(this));

            // Not cancelable, so the dialog closes only through its positive button.
            builder.setCancelable(false);

            batterySaveDialog = builder.show();
        }

        Context context = getApplicationContext();

        // Starting the service before binding keeps it running after this activity unbinds, and
        // the extra asks it to show its notification.
        Intent serviceIntent = new Intent(context, VpnStateService.class);
        serviceIntent.putExtra(VpnStateService.INIT_SHOW_NOTIFY, true);
        context.startService(serviceIntent);

        Intent modelIntent = new Intent(context, VpnStateService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running. vpnService is filled
        // in through vpnServiceConnection.
        context.bindService(modelIntent, vpnServiceConnection,
                Context.BIND_AUTO_CREATE);

        if (!settingsManager.isShowPurchase()) {
            // purchaseContainer is null-checked because nothing in this class assigns it.
            if (purchaseContainer != null) {
                purchaseContainer.setVisibility(View.GONE);
            }

            if (purchaseButton != null) {
                purchaseButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_flag);
        if (menuItem != null) {
            String flag = "";
            // The flag icon follows the same resolved location as connect. When several entries
            // share the location key, the last one wins. If nothing resolves, the flag stays an
            // empty string.
            String location = resolveSelectedLocation();

            if (location != null) {
                for (Object loc : locations) {
                    LocationVo locationVo = (LocationVo) loc;

                    if (locationVo.location.equals(location)) {
                        flag = locationVo.country;
                    }
                }
            }

            menuItem.setIcon(FlagLoader.loadFlagIcon(flag));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Each dialog still showing is dismissed before the window goes away, and its reference is
        // cleared.
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }

        if (rateDialog != null) {
            rateDialog.dismiss();
            rateDialog = null;
        }

        if (versionDialog != null) {
            versionDialog.dismiss();
            versionDialog = null;
        }

        if (smartRouteDialog != null) {
            smartRouteDialog.dismiss();
            smartRouteDialog = null;
        }

        if (vendorAlertDialog != null) {
            vendorAlertDialog.dismiss();
            vendorAlertDialog = null;
        }

        if (batterySaveDialog != null) {
            batterySaveDialog.dismiss();
            batterySaveDialog = null;
        }

        // Releases the listener and unbinds only when vpnService is set.
        super.onDestroy();
        // The listener is unregistered and the service unbound only when vpnService was set. If
        // onDestroy runs before the service connection fills it in, no unbind happens here.
        if (vpnService != null) {
            vpnService.unregisterListener(vpnStateListener);
            getApplicationContext().unbindService(vpnServiceConnection);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the drawer toggle handle its own items
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_flag: {
                // Choosing a location needs a bound service in the disabled state. While connected
                // or busy the user is told to disconnect first. An unbound service makes the tap
                // do nothing.
                if (vpnService != null) {
                    if (vpnService.getState() == State.DISABLED) {
                        Intent intent = new Intent(this, LocationActivity.class);
                        startActivityForResult(intent, 109);
                    } else {
                        Toast.makeText(this, R.string.disconnect_first, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
            break;
            default:
                break;
        }

        // Activate the default items
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync drawer toggle
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The listener is registered and the UI refreshed only once the service is bound. The
        // location label is synced on every start.
        if (vpnService != null) {
            vpnService.registerListener(vpnStateListener);
            updateConnectionUi();
        }

        syncSelectedLocation();
    }
}
