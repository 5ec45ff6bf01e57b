/*
 * Drives connection through the main screen's connect button against the test ApiServer.
 * TunBuilderShadow stands in for the VPN builder, so the test controls whether a TUN descriptor is
 * granted and records which apps are routed. Tests check the status text, VpnStateService's
 * ongoing and clearable notifications, the connection logs the server receives, and error paths.
 * Each test calls main for a fresh AppHost and a stored-user main screen. The logs field counts
 * the connection logs already checked.
 */
package org.galvovel.core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vpn.c3.R;

import org.galvovel.core.activity.MainActivity;
import org.galvovel.core.logic.VpnStateService;
import org.galvovel.core.model.AppSettings;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connect and disconnect, and smart route's routing: the main screen's button connects through
 * CharonVpnService against the API stand-in and the engine stand-in, and disconnects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TunBuilderShadow.class)
public class ConnectTest {
    private AppHost host;
    private AppSettings settings;
    private int logs;

    @After
    public void tearDown() {
        host.stop();
    }

    /** A stored user on the main screen, locations loaded, VPN consent granted. */
    static MainActivity startMain(AppHost host) throws Exception {
        // A null prepare result means consent is already given, so no consent screen is started.
        // The shadow's grant flag and allowed list are static, so they are reset here for every
        // test.
        ShadowVpnService.setPrepareResult(null);
        TunBuilderShadow.grants = true;
        TunBuilderShadow.allowed.clear();
        return host.mainScreen();
    }

    static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    static View content(Notification notification) {
        Context app = RuntimeEnvironment.getApplication();
        // Inflates the notification's RemoteViews into a throwaway parent so that their text views
        // can be read.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    static String text(Notification notification, int id) {
        return ((TextView) content(notification).findViewById(id)).getText().toString();
    }

    private MainActivity main() throws Exception {
        host = new AppHost();
        settings = AppSettings.getInstance(host.app);
        return startMain(host);
    }

    private void clickUntil(MainActivity main, int status) throws Exception {
        // Waits for the given status text after the click, and fails on AppHost's ten-second
        // timeout.
        main.findViewById(R.id.btnConnect).performClick();
        shows(main, status);
    }

    private void shows(MainActivity main, int status) throws Exception {
        TextView text = (TextView) main.findViewById(R.id.textStatus);
        host.waitFor(() -> text.getText().toString().equals(main.getString(status)));
    }

    /** The connection log the stand-in records, posted 4 s after the attempt. */
    private JSONObject logged(String errorCode) throws Exception {
        // Advances the main looper's clock so the delayed post fires. Because logs rises by one
        // per call, each call checks the next log in arrival order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        host.waitFor(() -> host.server.getConnectionLogs().size() > logs);
        JSONObject log = host.server.getConnectionLogs().get(logs++);
        assertEquals(errorCode, log.getString("errorCode"));
        return log;
    }

    @Test
    public void buttonConnectsAndDisconnects() throws Exception {
        MainActivity main = main();
        // A non-null prepare result forces the consent path: the click starts that intent for a
        // result. Resetting prepare to null before delivering RESULT_OK lets the connection go on.
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        main.findViewById(R.id.btnConnect).performClick();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        shows(main, R.string.vpn_connected);
        Notification shown = notification(VpnStateService.NOTIFICATION_ID_NO_CLEAR);
        // While connected, the notification uses the no-clear id and carries FLAG_NO_CLEAR.
        assertTrue((shown.flags & Notification.FLAG_NO_CLEAR) != 0);
        assertEquals(main.getString(R.string.notify_connected), text(shown, R.id.txtMsg));
        assertEquals(main.getString(R.string.app_name) + " - United States", text(shown, R.id.txtTitle));
        // After connecting, the saved user IP is the loopback address the test connects from.
        assertEquals("127.0.0.1", settings.prefs.getString("KEY_USER_IP", null));
        // A successful connection is logged with error code 0 and status 1.
        assertEquals("1", logged("0").getString("status"));

        clickUntil(main, R.string.vpn_idle);
        // Disconnecting removes the ongoing notification and posts a clearable one under the other
        // id.
        assertNull(notification(VpnStateService.NOTIFICATION_ID_NO_CLEAR));
        shown = notification(VpnStateService.NOTIFICATION_ID_CAN_CLEAR);
        assertEquals(0, shown.flags & Notification.FLAG_NO_CLEAR);
        assertEquals(main.getString(R.string.notify_disconnected), text(shown, R.id.txtMsg));
    }

    @Test
    public void smartRouteRoutesOnlyTheAllowedApps() throws Exception {
        MainActivity main = main();
        settings.prefs.edit().putBoolean("KEY_SMART_PROXY_ENABLE", true).commit();
        // allowedApps is changed in place on the shared settings instance, so the service sees
        // exactly these two packages.
        settings.allowedApps.clear();
        settings.allowedApps.addAll(Arrays.asList("com.example.mail", "com.example.maps"));
        clickUntil(main, R.string.vpn_connected);
        List<String> routed = TunBuilderShadow.allowed;
        // Sorted, because the test does not check the order in which apps reach the builder.
        routed.sort(null);
        assertEquals(Arrays.asList("com.example.mail", "com.example.maps"), routed);
        String title = text(notification(VpnStateService.NOTIFICATION_ID_NO_CLEAR), R.id.txtTitle);
        assertTrue(title, title.endsWith(main.getString(R.string.smart_proxy_suffix)));
    }

    /** A second main screen opened over the first: both follow the state until one is destroyed. */
    @Test
    public void everyLiveMainScreenFollowsTheState() throws Exception {
        MainActivity first = main();
        // The second screen is built over the first without finishing it, so both screens listen
        // to the state.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        host.pump();
        clickUntil(second.get(), R.string.vpn_connected);
        shows(first, R.string.vpn_connected);
        second.pause().stop().destroy();
        clickUntil(first, R.string.vpn_idle);
        // The destroyed screen no longer updates, so it still shows connected while the first has
        // returned to idle.
        assertEquals(first.getString(R.string.vpn_connected),
                ((TextView) second.get().findViewById(R.id.textStatus)).getText().toString());
    }

    /** The host gives no TUN descriptor here. */
    @Test
    public void errorBranches() throws Exception {
        MainActivity main = main();
        // With grants false, the shadow hands out no TUN descriptor.
        TunBuilderShadow.grants = false;
        // fake mode: connected with no tunnel (the host here would give none), then disconnected
        settings.prefs.edit().putBoolean("KEY_FAKE_MODE", true).commit();
        main.findViewById(R.id.btnConnect).performClick();
        // Advancing 2.5 s lets delayed work scheduled by the fake connection run before the status
        // is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        shows(main, R.string.vpn_connected);
        clickUntil(main, R.string.vpn_idle);
        settings.prefs.edit().putBoolean("KEY_FAKE_MODE", false).commit();

        // Choosing jp makes the attempt end in the error status, logged with code 99 and shown
        // without any toast.
        settings.prefs.edit().putString("KEY_CURRENT_LOCATION", "jp").commit();
        clickUntil(main, R.string.vpn_error);
        logged("99");
        assertNull(ShadowToast.getLatestToast());

        // Back on us with no TUN descriptor, the failure shows the TUN error toast and logs code
        // 97.
        settings.prefs.edit().putString("KEY_CURRENT_LOCATION", "us").commit();
        main.findViewById(R.id.btnConnect).performClick();
        host.waitFor(() -> ShadowToast.showedToast(main.getString(R.string.tun_error)));
        logged("97");

        // Binding port 0 picks a free local port, and closing it leaves nothing listening there.
        // The API call then fails, and VpnStateService reports ACQUIRE_FAIL.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        settings.prefs.edit().putString("KEY_API_HOST", "127.0.0.1:" + closed.getLocalPort()).commit();
        main.findViewById(R.id.btnConnect).performClick();
        VpnStateService state = (VpnStateService) host.service(VpnStateService.class).get();
        host.waitFor(() -> state.getErrorState() == VpnStateService.ErrorState.ACQUIRE_FAIL);

        // a main screen that has no saved location list and can load none
        settings.prefs.edit().remove("KEY_LOCATION_LIST").commit();
        // This new screen has neither a saved list nor a reachable API, so it has no location and
        // connect only shows a toast.
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.pump();
        empty.findViewById(R.id.btnConnect).performClick();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.select_location_first)));
    }
}
