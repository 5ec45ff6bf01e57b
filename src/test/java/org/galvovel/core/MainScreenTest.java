/*
 * Drives the main screen end to end under Robolectric with a stored user, against the server that
 * AppHost runs. Each test gets a fresh AppHost from setUp, and start() goes through SplashActivity
 * so MainActivity is reached the way the launcher reaches it. Dialogs are looked up by title among
 * the shown ones, and button presses are followed by a pump so that posted work has run before the
 * asserts. MainActivity's private state (the locations field, updateLocations and the
 * package-private ad listeners) is reached by reflection, so renaming those members breaks these
 * tests at run time, not at compile time.
 */
package org.galvovel.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.vpn.c3.R;

import org.galvovel.core.activity.MainActivity;
import org.galvovel.core.activity.SplashActivity;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.LocationVo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen with a stored user: its data from /api/location.json, retry, the drawer's
 * share and rate, the fifth-run prompt, the battery and vendor dialogs, and native ads.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private AppHost host;
    private AppSettings settings;
    /**
     * Shared image for the fake native ads; the tests check only view visibility and text, never
     * the drawable's content.
     */
    private final NativeAd.Image image = new NativeAd.Image() {
        public Drawable getDrawable() { return new ColorDrawable(0xFF00FF00); }
    };

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Fetched from the host's application after AppHost is built, so the test reads and seeds
        // the same preferences the activities use.
        settings = AppSettings.getInstance(host.app);
        // With a user stored, the splash screen moves on to MainActivity; every test here depends
        // on that path.
        host.storeUser();
    }

    @After
    public void tearDown() {
        // Each test builds its own AppHost, so the one from setUp is stopped here.
        host.stop();
    }

    /** Launcher -> MainActivity (a user is stored); dialogs of earlier screens are closed first. */
    private MainActivity start() {
        // ShadowDialog keeps dialogs from earlier start() calls in its list; dismissing them stops
        // dialog(title) from returning a stale one, and lets a later assertNull mean the new
        // activity showed nothing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the splash screen's posted work, so it has started the next activity before follow
        // looks for it.
        host.pump();
        return host.follow(splash, MainActivity.class);
    }

    private MainActivity startLoaded() throws Exception {
        MainActivity main = start();
        TextView country = (TextView) main.findViewById(R.id.textCountry);
        // Text in textCountry is taken as the sign that the location reply has been applied to the
        // screen.
        host.waitFor(() -> country.getText().length() > 0);
        return main;
    }

    private static AlertDialog dialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Both the title and isShowing must match, so a dismissed dialog with the same title
            // is skipped. Null means no such dialog is up, which the tests use to assert that a
            // prompt was not shown.
            if (d.isShowing() && title.contentEquals(shadowOf(d).getTitle())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Lets work the button's handler posted (starting activities, saving settings) run before
        // the caller asserts.
        host.pump();
    }

    /** Ticks the dialog's "don't show again" box. */
    private static void tick(AlertDialog dialog) {
        ((ViewGroup) ((ShadowAlertDialog) shadowOf(dialog)).getView()).getChildAt(0).performClick();
    }

    @Test
    public void locationDataFillsTheScreenAndMergesIntoTheSavedList() throws Exception {
        MainActivity main = startLoaded();

        // After the load, the saved list holds the reply's three locations and the current
        // location is "us".
        assertEquals(3, settings.getLocationList().size());
        assertEquals("us", settings.getCurrentLocation());
        assertNotNull(((ImageView) main.findViewById(R.id.imgActionFlag)).getDrawable());
        assertEquals("Welcome! New locations are coming soon.",
                ((TextView) main.findViewById(R.id.txtNotice)).getText().toString());
        // version 2 over the installed 1: dialog, About dot, red title
        assertNotNull(dialog(main.getString(R.string.new_version_title) + " 1.1"));
        assertEquals(View.VISIBLE, AppHost.drawer(main, R.string.menu_about)
                .findViewById(R.id.imgDot).getVisibility());
        // The title colour is checked only after another pump, and only the first
        // ForegroundColorSpan is read; a title without spans fails at spans[0].
        host.pump();
        CharSequence title = main.getSupportActionBar().getTitle();
        ForegroundColorSpan[] spans = ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(main.getResources().getColor(R.color.text_error), spans[0].getForegroundColor());

        // merge: old [us, de, jp] and new [de', fr] give [de with de' fields, fr], saved
        Field field = MainActivity.class.getDeclaredField("locations");
        field.setAccessible(true);
        // This is the screen's live list, so the asserts below see the changes updateLocations
        // makes in place.
        List locations = (List) field.get(main);
        Object germany = locations.get(1);
        Method update = MainActivity.class.getDeclaredMethod("updateLocations", List.class);
        update.setAccessible(true);
        update.invoke(main, Arrays.asList(AppSettingsTest.location("de", "Deutschland"), AppSettingsTest.location("fr", "France")));
        // The existing Germany object is kept and moved to index 0, with its fields overwritten by
        // the new entry ("Deutschland"), instead of being replaced. "us" and "jp" are dropped and
        // "fr" is added, giving 2 on screen and 2 saved.
        assertSame(germany, locations.get(0));
        assertEquals("Deutschland", ((LocationVo) locations.get(0)).name);
        assertEquals(2, locations.size());
        assertEquals(2, settings.getLocationList().size());
        // an empty answer clears the screen's list but keeps the saved one
        update.invoke(main, new ArrayList());
        assertTrue(locations.isEmpty());
        assertEquals(2, settings.getLocationList().size());
    }

    @Test
    public void failedBlockingLoadShowsRetryAndRetryLoadsAgain() throws Exception {
        // Binding port 0 and then closing the socket yields a port that nothing listens on, so the
        // first load fails with a refused connection.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // KEY_API_HOST is the host:port the app calls. commit() writes it synchronously, so it is
        // in place before the activity reads it.
        settings.prefs.edit().putString("KEY_API_HOST", "127.0.0.1:" + closed.getLocalPort()).commit();
        MainActivity main = start();
        View retry = main.findViewById(R.id.retry_wrapper);
        View content = main.findViewById(R.id.main_wrapper);
        // Polled because the load finishes off the main thread.
        host.waitFor(() -> retry.getVisibility() == View.VISIBLE);

        // a host that answers a plain page (a network's sign-in page) instead of an encoded reply
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            byte[] body = "<html>Please sign in</html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        page.start();
        settings.prefs.edit().putString("KEY_API_HOST", "127.0.0.1:" + page.getAddress().getPort()).commit();
        main.findViewById(R.id.btn_retry).performClick();
        // Retry hides at once on click, before the new request has an answer.
        assertEquals(View.GONE, retry.getVisibility());
        // The page answers 200 but is not an encoded reply, so the load still counts as failed and
        // retry comes back.
        host.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        page.stop(0);

        // Pointing back at the host's server lets the third attempt succeed; content then shows
        // and retry stays hidden.
        settings.prefs.edit().putString("KEY_API_HOST", host.server.getAddress()).commit();
        main.findViewById(R.id.btn_retry).performClick();
        TextView country = (TextView) main.findViewById(R.id.textCountry);
        host.waitFor(() -> country.getText().length() > 0);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void drawerShareAndRateOpenTheChooserAndTheMarket() throws Exception {
        MainActivity main = startLoaded();

        AppHost.drawer(main, R.string.menu_share);
        press(dialog(main.getString(R.string.share_to_friend)), AlertDialog.BUTTON_POSITIVE);
        // Sharing goes through a chooser that wraps an ACTION_SEND carrying share_content.
        // KEY_SHARED is set once the positive button is pressed.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(main.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(settings.prefs.getBoolean("KEY_SHARED", false));

        AppHost.drawer(main, R.string.menu_rate);
        press(dialog(main.getString(R.string.rate_title)), AlertDialog.BUTTON_POSITIVE);
        // The rate button starts a VIEW intent for the store page of the app's own package and
        // sets KEY_RATED.
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.vpn.c3", market.getDataString());
        assertTrue(settings.prefs.getBoolean("KEY_RATED", false));
    }

    @Test
    public void everyFifthRunAsksForARating() throws Exception {
        // Seeding 4 makes this start the fifth run; start raises the count to 5, and that run
        // shows the prompt.
        settings.prefs.edit().putInt("KEY_RUN_COUNT", 4).commit();
        MainActivity main = start();
        assertEquals(5, settings.prefs.getInt("KEY_RUN_COUNT", 0));
        AlertDialog rate = dialog(main.getString(R.string.rate_title));
        // The negative button closes the prompt without marking the app as rated.
        press(rate, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(rate.isShowing());
        assertFalse(settings.prefs.getBoolean("KEY_RATED", false));

        // run 6: no prompt
        main = start();
        assertNull(dialog(main.getString(R.string.rate_title)));
    }

    @Test
    public void batteryAndVendorDialogsStoreDontShowAgainAndOpenSettings() throws Exception {
        String batteryTitle = host.app.getString(R.string.battery_save_title);
        MainActivity main = start();
        // The positive button opens the system request to ignore battery optimizations, aimed at
        // the app's own package.
        press(dialog(batteryTitle), AlertDialog.BUTTON_POSITIVE);
        Intent go = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", go.getAction());
        assertEquals("package:com.vpn.c3", go.getDataString());

        // Pressing positive did not set the skip flag, so the dialog shows again. Ticking its box
        // saves KEY_BATTERY_SAVE_SKIP and closes it at once.
        start();
        AlertDialog battery = dialog(batteryTitle);
        tick(battery);
        assertTrue(settings.prefs.getBoolean("KEY_BATTERY_SAVE_SKIP", false));
        assertFalse(battery.isShowing());
        // With the flag saved, the next run shows no battery dialog.
        start();
        assertNull(dialog(batteryTitle));

        // a vendor's own dialog takes its place, and has its own skip setting
        ShadowBuild.setManufacturer("Xiaomi");
        String vendorTitle = host.app.getString(R.string.hua_wei_alert_title);
        // dialog() matches the title exactly, so the resource must hold no format placeholder;
        // this guards that.
        assertFalse(vendorTitle.contains("%"));
        main = start();
        press(dialog(vendorTitle), AlertDialog.BUTTON_POSITIVE);
        go = shadowOf(main).getNextStartedActivity();
        // The positive button opens the vendor's own power-management screen by explicit
        // component.
        assertEquals("com.miui.powerkeeper", go.getComponent().getPackageName());
        assertEquals("com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity",
                go.getComponent().getClassName());

        // The vendor dialog still shows here. Its skip flag, KEY_HUA_WEI_ALERT_SKIP, is separate
        // from the battery flag, which was already set above.
        start();
        AlertDialog vendor = dialog(vendorTitle);
        tick(vendor);
        assertTrue(settings.prefs.getBoolean("KEY_HUA_WEI_ALERT_SKIP", false));
        assertFalse(vendor.isShowing());
        start();
        assertNull(dialog(vendorTitle));
    }

    /** The app's own ad listener for this screen (package-private: built as onCreate does). */
    private static Object listener(MainActivity main, String name) throws Exception {
        // Looked up by name because the classes are package-private in another package. The
        // one-argument MainActivity constructor must exist, or this throws before the test asserts
        // anything.
        Constructor c = Class.forName("org.galvovel.core.activity." + name)
                .getDeclaredConstructor(MainActivity.class);
        c.setAccessible(true);
        return c.newInstance(main);
    }

    @Test
    public void nativeAdFillsThePlaceholderAndShowsTheWrapper() throws Exception {
        MainActivity main = start();
        FrameLayout holder = (FrameLayout) main.findViewById(R.id.fl_adplaceholder);
        View wrapper = main.findViewById(R.id.ad_wrapper);
        // The ad wrapper stays hidden until a listener delivers an ad.
        assertEquals(View.GONE, wrapper.getVisibility());

        ((NativeContentAd.OnContentAdLoadedListener) listener(main, "MainActivityContentAdListener"))
                .onContentAdLoaded(new NativeContentAd() {
                    public CharSequence getHeadline() { return "Content headline"; }
                    public CharSequence getBody() { return "Body"; }
                    public CharSequence getCallToAction() { return "Open"; }
                    public CharSequence getAdvertiser() { return "Advertiser"; }
                    public List getImages() { return Collections.singletonList(image); }
                    // A null logo leaves the logo view INVISIBLE, keeping its space, rather than
                    // GONE.
                    public Image getLogo() { return null; }
                });
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        assertEquals("Content headline",
                ((TextView) holder.findViewById(R.id.contentad_headline)).getText().toString());
        assertEquals(View.INVISIBLE, holder.findViewById(R.id.contentad_logo).getVisibility());

        ((NativeAppInstallAd.OnAppInstallAdLoadedListener) listener(main, "MainActivityAppInstallAdListener"))
                .onAppInstallAdLoaded(new NativeAppInstallAd() {
                    // A video controller is supplied, yet the media view is expected to end up
                    // GONE.
                    final VideoController video = new VideoController();
                    public CharSequence getHeadline() { return "Install headline"; }
                    public CharSequence getBody() { return "Body"; }
                    public CharSequence getCallToAction() { return "Install"; }
                    public Image getIcon() { return image; }
                    public List getImages() { return Collections.singletonList(image); }
                    public CharSequence getPrice() { return null; }
                    public Double getStarRating() { return 4.5; }
                    public VideoController getVideoController() { return video; }
                });
        // the newer ad replaces the older one
        assertEquals(1, holder.getChildCount());
        assertEquals("Install headline",
                ((TextView) holder.findViewById(R.id.appinstall_headline)).getText().toString());
        assertEquals(View.GONE, holder.findViewById(R.id.appinstall_media).getVisibility());
        // A null price leaves the price view INVISIBLE, while a 4.5 star rating makes the stars
        // VISIBLE.
        assertEquals(View.INVISIBLE, holder.findViewById(R.id.appinstall_price).getVisibility());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.appinstall_stars).getVisibility());
    }
}
