/*
 * Exercises the smart route screen, opened from MainActivity, with two extra installed packages.
 * open() checks the request code MainActivity started it with, moves the main activity through
 * pause and stop around it, and waits until both tabs have rows; leave() hands the result back and
 * restarts MainActivity, after which the saved apps and the status text are checked. Tab 0 shows a
 * subset of apps and tab 1 shows all of them, and both share one checked state. labels() and
 * check() read only laid-out child rows, so the screen height set in @Config decides which rows
 * exist.
 */
package org.galvovel.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.vpn.c3.R;

import org.galvovel.core.activity.MainActivity;
import org.galvovel.core.activity.SmartRouteActivity;
import org.galvovel.core.model.AppSettings;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The smart route screen's app lists, the checked apps saved, and the switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class SmartRouteTest {
    private AppHost host;
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        host.stop();
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // A non-localized label is what the row's txtName shows, with no string resource needed.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(host.app.getPackageManager()).installPackage(info);
    }

    private ActivityController<SmartRouteActivity> open() throws Exception {
        // MainActivity must have started the screen for a result with request code 108; any other
        // way of starting it fails here.
        assertEquals(108, shadowOf(main.get()).getNextStartedActivityForResult().requestCode);
        main.pause();
        ActivityController<SmartRouteActivity> smart = host.open(main.get(), SmartRouteActivity.class);
        main.stop();
        // Tab 0 needs at least one row and tab 1 more than one, since the app lists are filled off
        // the main thread.
        host.waitFor(() -> list(smart, 0).getChildCount() > 0 && list(smart, 1).getChildCount() > 1);
        return smart;
    }

    private void leave(ActivityController<SmartRouteActivity> smart) {
        smart.pause();
        // Result code 0 is RESULT_CANCELED. The main activity then restarts and resumes, as it
        // would after a back press.
        shadowOf(main.get()).receiveResult(smart.get().getIntent(), 0, null);
        main.restart().resume();
        smart.stop().destroy();
        host.pump();
    }

    private static ListView list(ActivityController<SmartRouteActivity> smart, int tab) {
        ViewPager pager = (ViewPager) smart.get().findViewById(R.id.smart_route_pager);
        // Reads the view of the fragment behind the tab; getView() returns null, and this throws,
        // if the fragment has no view yet.
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return (ListView) view.findViewById(R.id.list_app);
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return labels;
    }

    private static CheckBox check(ActivityController<SmartRouteActivity> smart, int tab, String label) {
        ListView list = list(smart, tab);
        // A missing label gives index -1, so getChildAt returns null and the test fails with a
        // NullPointerException.
        return (CheckBox) list.getChildAt(labels(list).indexOf(label)).findViewById(R.id.checkApp);
    }

    private String savedApps() {
        // The allowed apps are stored as one string, so tests check only whether a package name is
        // contained in it.
        return AppSettings.getInstance(host.app).prefs.getString("KEY_ALLOW_APPS", "");
    }

    @Test
    public void checkedAppsAreSavedAndTheSwitchTurnsSmartRouteOn() throws Exception {
        host = new AppHost();
        install("com.whatsapp", "WhatsApp");
        install("com.example.notes", "Notes");
        main = host.startMain();
        TextView status = (TextView) main.get().findViewById(R.id.smartRouteStatus);
        assertEquals(main.get().getString(R.string.smart_route_off), status.getText().toString());
        main.get().findViewById(R.id.smartRouteWrapper).performClick();
        ActivityController<SmartRouteActivity> smart = open();

        // Tab 0 shows only one of the two installed packages, while tab 1 shows both, possibly
        // among others.
        assertEquals(Arrays.asList("WhatsApp"), labels(list(smart, 0)));
        assertTrue(labels(list(smart, 1)).containsAll(Arrays.asList("Notes", "WhatsApp")));
        // The hint shows while the smart route switch is off.
        assertEquals(View.VISIBLE, smart.get().findViewById(R.id.smart_route_hint).getVisibility());
        // The first run allows every installed app; unchecking in either tab shows in both.
        assertTrue(check(smart, 1, "Notes").isChecked() && check(smart, 1, "WhatsApp").isChecked());
        check(smart, 1, "Notes").performClick();
        check(smart, 0, "WhatsApp").performClick();
        // Pumped so the other tab redraws with the changed state before it is read.
        host.pump();
        assertFalse(check(smart, 1, "WhatsApp").isChecked());
        check(smart, 1, "WhatsApp").performClick();
        host.pump();
        assertTrue(check(smart, 0, "WhatsApp").isChecked());
        leave(smart);
        // Notes was unchecked, so leaving saves a list without its package.
        assertFalse(savedApps().contains("com.example.notes"));

        // Reopened from the drawer with the settings read again: the saved apps stay checked.
        AppHost.setStatic(AppSettings.class, "instance", null);
        ListView drawer = (ListView) main.get().findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            // Drawer rows are tagged with their menu string id; clicking the matching row reopens
            // the screen.
            if (Integer.valueOf(R.string.menu_smart_route).equals(drawer.getChildAt(i).getTag())) {
                drawer.performItemClick(drawer.getChildAt(i), i, i);
            }
        }
        smart = open();
        assertFalse(check(smart, 1, "Notes").isChecked());
        // The app's own entry is listed in tab 1 and checked.
        assertTrue(check(smart, 0, "WhatsApp").isChecked() && check(smart, 1, "C3 VPN").isChecked());
        check(smart, 1, "Notes").performClick();
        CheckBox enable = (CheckBox) smart.get().findViewById(R.id.smart_route_check);
        assertFalse(enable.isChecked());
        // Turning the switch on hides the hint; after leave, KEY_SMART_PROXY_ENABLE is true and
        // the status reads on.
        enable.performClick();
        assertEquals(View.GONE, smart.get().findViewById(R.id.smart_route_hint).getVisibility());
        leave(smart);
        assertTrue(savedApps().contains("com.example.notes"));
        assertTrue(AppSettings.getInstance(host.app).prefs.getBoolean("KEY_SMART_PROXY_ENABLE", false));
        assertEquals(main.get().getString(R.string.smart_route_on), status.getText().toString());
    }
}
