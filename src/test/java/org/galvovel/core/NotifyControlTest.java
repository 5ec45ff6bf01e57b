/*
 * Connects and disconnects through the views of the status notification, as a user would, using
 * ConnectTest's helpers to find the posted notification and inflate its content. Each new
 * connection is recognised by the connection ID rising by one, so the steps must run in this
 * order. Later, VpnService preparation is made to return an intent, so the next connect tap goes
 * through VpnDialogActivity; consent is granted there, and the action key it received shows which
 * view led to it.
 */
package org.galvovel.core;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import com.vpn.c3.R;

import org.galvovel.core.activity.MainActivity;
import org.galvovel.core.activity.VpnDialogActivity;
import org.galvovel.core.logic.VpnStateService;
import org.galvovel.core.logic.VpnStateService.State;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The status notification's button and icon, and VpnDialogActivity when consent is
 * missing, driven through the pending intents of the notification the app posted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TunBuilderShadow.class)
public class NotifyControlTest {
    private AppHost host;
    private VpnStateService state;

    @After
    public void tearDown() {
        host.stop();
    }

    /** Clicks a view of the posted notification; its pending intent is sent as the system would. */
    private void tap(int viewId) {
        // The id depends on the state: connected uses the non-clearable notification and anything
        // else uses the clearable one, so looking up the wrong id would find no notification.
        Notification shown = ConnectTest.notification(state.getState() == State.CONNECTED
                ? VpnStateService.NOTIFICATION_ID_NO_CLEAR : VpnStateService.NOTIFICATION_ID_CAN_CLEAR);
        // Clicking the inflated view fires its pending intent; the pump lets the service act on
        // it.
        ConnectTest.content(shown).findViewById(viewId).performClick();
        host.pump();
    }

    /** Waits until a new connection (the engine's profile started once more) is up. */
    private void connectedAgain(long id) throws Exception {
        // Requiring exactly id + 1 means a connection that was already up before the tap does not
        // count.
        host.waitFor(() -> state.getConnectionID() == id + 1 && state.getState() == State.CONNECTED);
    }

    /** The consent that VpnDialogActivity asks for, given; returns the action key it was sent. */
    private String consent() {
        Intent next = shadowOf(host.app).getNextStartedActivity();
        assertEquals(VpnDialogActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent that was started, so the dialog sees the same extras, including
        // the action key.
        VpnDialogActivity dialog = Robolectric.buildActivity(VpnDialogActivity.class, next).setup().get();
        ShadowActivity shadow = shadowOf(dialog);
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        // RESULT_OK for the prepare request plays the user granting consent; the dialog must then
        // finish.
        shadow.receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(dialog.isFinishing());
        host.pump();
        return next.getStringExtra(VpnStateService.NOTIFY_ACTION_KEY);
    }

    @Test
    public void buttonAndIconConnectDisconnectAndReconnect() throws Exception {
        host = new AppHost();
        MainActivity main = ConnectTest.startMain(host);
        state = (VpnStateService) host.service(VpnStateService.class).get();

        // From idle the button connects (ID 0 to 1) and a second press disconnects; the icon then
        // connects too (1 to 2).
        tap(R.id.btnNotifyConnect);
        connectedAgain(0);
        tap(R.id.btnNotifyConnect);
        host.waitFor(() -> state.getState() == State.DISABLED);
        tap(R.id.imgIcon);
        connectedAgain(1);

        // consent missing: the dialog asks for it, then acts on the tap that led there
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        tap(R.id.imgIcon);
        assertEquals(VpnStateService.NOTIFY_ACTION_CONNECT_ICON, consent());
        // A connect that passes through consent also shows the reconnect toast.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.vpn_reconnect_msg)));
        connectedAgain(2);
        tap(R.id.btnNotifyConnect);
        host.waitFor(() -> state.getState() == State.DISABLED);
        tap(R.id.btnNotifyConnect);
        // The button path hands the dialog NOTIFY_ACTION_CONNECT_BTN, where the icon path handed
        // it NOTIFY_ACTION_CONNECT_ICON.
        assertEquals(VpnStateService.NOTIFY_ACTION_CONNECT_BTN, consent());
        connectedAgain(3);
    }
}
