/*
 * Exercises LocationActivity from the main screen. Choosing a location updates the saved code, the
 * country label and the action-bar flag. While connected, both ways into the picker refuse with a
 * toast. The speed test fills every row, or shows a toast when the server is gone. Every test
 * first runs AppHost.startMain, so the no-user start and registration come before it. openPicker
 * does the activity handoff by hand, pausing the main screen before the picker opens and stopping
 * it afterwards.
 */
package org.galvovel.core;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vpn.c3.R;

import org.galvovel.core.activity.LocationActivity;
import org.galvovel.core.activity.MainActivity;
import org.galvovel.core.logic.CharonVpnService;
import org.galvovel.core.logic.VpnStateService;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.LocationVo;
import org.galvovel.core.util.FlagLoader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location picker, opened from the main screen, and its speed test.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private AppHost host;
    private ActivityController<MainActivity> main;

    @Before
    public void startMain() throws Exception {
        host = new AppHost();
        main = host.startMain();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private LocationActivity openPicker() {
        // The request code is only peeked here, so open can still consume the same started intent.
        assertEquals(109, shadowOf(main.get()).peekNextStartedActivityForResult().requestCode);
        main.pause();
        LocationActivity picker = host.open(main.get(), LocationActivity.class).get();
        main.stop();
        return picker;
    }

    @Test
    public void pickAnotherLocationAndReturn() throws Exception {
        MainActivity activity = main.get();
        activity.findViewById(R.id.selectLocation).performClick();
        assertEquals(109, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Both queues are drained of the label's start, so openPicker sees the one the flag item
        // starts.
        shadowOf(activity).getNextStartedActivity();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_flag));
        LocationActivity picker = openPicker();

        ListView list = (ListView) picker.findViewById(R.id.list_location);
        // All three rows are laid out. Only the first, the current location, is selected and has
        // the checked background.
        assertEquals(3, list.getChildCount());
        String[] names = {"United States", "Germany", "Japan"};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.textName)).getText().toString());
            View wrap = row.findViewById(R.id.itemWrap);
            assertEquals(i == 0, wrap.isSelected());
            assertEquals(i == 0 ? R.drawable.location_item_checked : R.drawable.location_item_unchecked,
                    shadowOf(wrap.getBackground()).getCreatedFromResId());
        }

        // Tapping Germany saves its code, sets RESULT_OK and finishes the picker at once.
        list.getChildAt(1).findViewById(R.id.itemWrap).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("de", AppSettings.getInstance(picker).prefs.getString("KEY_CURRENT_LOCATION", null));

        shadowOf(activity).receiveResult(picker.getIntent(), Activity.RESULT_OK, null);
        // The result is delivered and the main screen restarted and resumed, as on return from the
        // picker, before the label is read.
        main.restart().resume();
        host.pump();
        assertEquals("Germany", ((TextView) activity.findViewById(R.id.textCountry)).getText().toString());
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The flags are compared by paint colour, because each loadFlagIcon call builds a new
        // drawable.
        assertEquals(((ShapeDrawable) FlagLoader.loadFlagIcon("de")).getPaint().getColor(),
                ((ShapeDrawable) menu.findItem(R.id.menu_flag).getIcon()).getPaint().getColor());

        // Connected: the flag and the row only ask to disconnect first.
        VpnStateService state = (VpnStateService) host.service(VpnStateService.class).get();
        // Setting CONNECTED directly, with a built but uncreated CharonVpnService, avoids a real
        // connection.
        state.setState(VpnStateService.State.CONNECTED, Robolectric.buildService(CharonVpnService.class).get());
        host.pump();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_flag));
        assertEquals(activity.getString(R.string.disconnect_first), ShadowToast.getTextOfLatestToast());
        // Resetting the toasts means the second check cannot pass on the first toast.
        ShadowToast.reset();
        activity.findViewById(R.id.selectLocation).performClick();
        assertEquals(activity.getString(R.string.disconnect_first), ShadowToast.getTextOfLatestToast());
        // Neither entry point starts the picker while connected.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void speedTestShowsEachLocationsSpeed() throws Exception {
        main.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_flag));
        LocationActivity picker = openPicker();
        ListView list = (ListView) picker.findViewById(R.id.list_location);
        // Waits until there are three rows and every row has speed text. An empty speed text means
        // that result is still pending.
        host.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((TextView) list.getChildAt(i).findViewById(R.id.textSpeed)).length() == 0) {
                    return false;
                }
            }
            return list.getChildCount() == 3;
        });
        for (int i = 0; i < 3; i++) {
            LocationVo location = (LocationVo) list.getAdapter().getItem(i);
            // Each measured speed must be positive and be shown through the location_speed format.
            assertTrue(location.speed > 0);
            assertEquals(picker.getString(R.string.location_speed, location.speed),
                    ((TextView) list.getChildAt(i).findViewById(R.id.textSpeed)).getText().toString());
        }

        // No answer to the request: a toast says the test failed.
        host.server.stop();
        // With the server stopped, a new picker's speed request gets no answer, and the test waits
        // for the failure toast's text.
        Robolectric.buildActivity(LocationActivity.class).setup();
        host.waitFor(() -> "\u7f51\u7edc\u5f02\u5e38\uff0c\u6d4b\u8bd5\u5931\u8d25".equals(ShadowToast.getTextOfLatestToast()));
    }
}
