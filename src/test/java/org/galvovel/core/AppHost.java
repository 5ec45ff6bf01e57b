/*
 * Tests build one AppHost per test and call stop in their teardown. The constructor's order
 * matters: static singletons are cleared first, then the server starts, then its address is
 * written, then VpnStateService is created and registered for binding. Everything that waits goes
 * through pump, which alternates idling the main looper with delivering the intents the app passed
 * to startService, and through waitFor, which repeats pump until a condition holds. The start
 * helpers chain these with follow and open to walk the app from the launcher to a ready main
 * screen.
 */
package org.galvovel.core;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import apistub.ApiServer;

import com.vpn.c3.R;

import org.galvovel.core.activity.AutoRegisterActivity;
import org.galvovel.core.activity.MainActivity;
import org.galvovel.core.activity.SplashActivity;
import org.galvovel.core.logic.VpnStateService;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.net.ApiClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: the API stand-in on loopback, the app's API-host setting
 * pointed at it, started services run and bound, and the main looper pumped while the app's
 * background threads work.
 */
public final class AppHost {
    public final ApiServer server = new ApiServer();
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds one controller per service class, created on first use. The constructor and pump share
     * this map, so the bound VpnStateService is the same object that later start commands reach.
     */
    public final Map<Class, ServiceController> services = new HashMap<>();

    public AppHost() throws Exception {
        // AppSettings and the result handler are process-wide: no test inherits an earlier one.
        setStatic(AppSettings.class, "instance", null);
        setStatic(ApiClient.class, "mainHandler", null);
        server.start();
        // This is written only after the settings singleton was cleared, so the fresh instance is
        // the one that holds the address. Because commit is synchronous, the app reads the new
        // host at once.
        AppSettings.getInstance(app).prefs.edit().putString("KEY_API_HOST", server.getAddress()).commit();
        VpnStateService state = (VpnStateService) service(VpnStateService.class).get();
        // Robolectric performs no real binding. Registering the service's own binder for this
        // component makes any bindService call from the app receive that binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VpnStateService.class), state.onBind(null));
    }

    /**
     * Sets a static field by reflection, whether or not it is private. The field must be declared
     * by that class itself, because getDeclaredField ignores inherited fields.
     */
    static void setStatic(Class type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Builds and creates a service only the first time its class is asked for. It does not call
     * onStartCommand here.
     */
    public ServiceController service(Class type) {
        ServiceController controller = services.get(type);
        if (controller == null) {
            controller = Robolectric.buildService(type).create();
            services.put(type, controller);
        }
        return controller;
    }

    /**
     * Runs the main looper's due work and every service start the app asked for, until neither
     * is left.
     */
    public void pump() {
        Intent intent;
        // The loop is needed because a start command may post work or start further services. It
        // ends only when an idle pass leaves no start pending.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedService();
            if (intent != null) {
                // Every start is delivered with flags 0 and startId 1.
                service(classOf(intent)).withIntent(intent).startCommand(0, 1);
            }
        } while (intent != null);
    }

    /**
     * The intent must name an explicit component, whose class is then loaded by name.
     */
    private static Class classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Pumps until the condition holds; fails after ten seconds.
     */
    public void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time. The condition is checked before the deadline, so a
        // condition that first holds on the last pump still passes. The 20 ms sleep between rounds
        // gives the app's background threads time to progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            pump();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Starts the activity that the given one asked for last, as the system would.
     */
    public <T extends Activity> T follow(Activity from, Class<T> expected) {
        return open(from, expected).get();
    }

    /**
     * As follow, but hands back the controller, to take the activity through its lifecycle.
     */
    public <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        // Takes, and so consumes, the most recent started-activity intent. A missing intent, or
        // one for another class, fails with that intent shown in the message.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + next);
        }
        // setup runs create, start, postCreate, resume and visible. The pump that follows runs the
        // work those callbacks posted before the controller is returned.
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        pump();
        return controller;
    }

    /**
     * The app's start with no stored user (splash, auto-register), up to the main screen showing
     * its location.
     */
    public ActivityController<MainActivity> startMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        pump();
        // With no stored user, the splash must route to auto-registration. The main screen is
        // opened only after that activity is finishing.
        AutoRegisterActivity register = follow(splash, AutoRegisterActivity.class);
        waitFor(() -> register.isFinishing());
        ActivityController<MainActivity> main = open(register, MainActivity.class);
        TextView country = (TextView) main.get().findViewById(R.id.textCountry);
        // The main screen counts as ready once the country label has any text.
        waitFor(() -> country.getText().length() > 0);
        return main;
    }

    /**
     * Stores a user that the stand-in knows, as an earlier registration would have.
     */
    public void storeUser() {
        // Call this before starting any activity. The server learns the credentials first, and
        // then the same user is saved locally.
        server.addUser("u1", "p1");
        UserVo user = new UserVo();
        user.username = "u1";
        user.password = "p1";
        AppSettings.getInstance(app).saveUser(user);
    }

    /**
     * The start with a stored user: the launcher, then the main screen showing its location.
     */
    public MainActivity mainScreen() throws Exception {
        storeUser();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        pump();
        MainActivity main = follow(splash, MainActivity.class);
        TextView country = (TextView) main.findViewById(R.id.textCountry);
        waitFor(() -> country.getText().length() > 0);
        return main;
    }

    /**
     * Taps the drawer row whose item is the given menu string, and hands back that row.
     */
    public static View drawer(MainActivity main, int menu) {
        ListView list = (ListView) main.findViewById(R.id.left_drawer);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Rows are matched by their tag, which must hold the menu string's resource id as an
            // Integer. Each row is built fresh by getView with no recycled view.
            if (Integer.valueOf(menu).equals(row.getTag())) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return row;
            }
        }
        throw new AssertionError("no drawer row " + main.getString(menu));
    }

    public void stop() {
        // Only the server stops here. The cleared statics are reset by the next AppHost.
        server.stop();
    }
}
