/*
 * Runs the app's start under Robolectric in three ways. With no stored user it goes through the
 * splash and auto-registration to the main screen. With a stored user it builds MainActivity
 * directly. It also covers a failed registration that succeeds on retry once the API host can be
 * reached. Each test builds its own AppHost, and tearDown stops that host's server.
 */
package org.galvovel.core;

import android.view.View;
import android.widget.TextView;

import com.vpn.c3.R;

import org.galvovel.core.activity.AutoRegisterActivity;
import org.galvovel.core.activity.MainActivity;
import org.galvovel.core.activity.SplashActivity;
import org.galvovel.core.model.AppSettings;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The app's start, as the README's start command runs it: the launcher, auto-registration and
 * the main screen filled from the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startRegistersAndShowsTheMainScreen() throws Exception {
        host = new AppHost();
        final MainActivity main = host.startMain().get();
        TextView country = (TextView) main.findViewById(R.id.textCountry);

        TextView status = (TextView) main.findViewById(R.id.textStatus);
        TextView notice = (TextView) main.findViewById(R.id.txtNotice);
        AppSettings settings = AppSettings.getInstance(main);
        // The printed lines only make the run readable. The assertions below check the same
        // values.
        System.out.println("user:      " + settings.getUser().username);
        System.out.println("status:    " + status.getText());
        System.out.println("location:  " + country.getText());
        System.out.println("locations: " + settings.getLocationList().size());
        System.out.println("notice:    " + notice.getText());

        // The saved username must exist on the server, which shows that registration actually
        // reached it.
        assertNotNull(host.server.getUsers().get(settings.getUser().username));
        assertEquals(main.getString(R.string.vpn_idle), status.getText().toString());
        assertEquals("United States", country.getText().toString());
        // The server's location data yields three locations, with United States shown as the
        // chosen one.
        assertEquals(3, settings.getLocationList().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtNoticeWrapper).getVisibility());
    }

    @Test
    public void mainScreenStartedWithoutTheSplashFillsItsData() throws Exception {
        host = new AppHost();
        host.storeUser();
        // Building MainActivity directly skips the splash, yet the screen must still load its
        // location by itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView country = (TextView) main.findViewById(R.id.textCountry);
        host.waitFor(() -> country.getText().length() > 0);
        assertEquals("United States", country.getText().toString());
    }

    @Test
    public void registerFailureShowsTheMessageAndRetryRegistersAgain() throws Exception {
        host = new AppHost();
        AppSettings settings = AppSettings.getInstance(host.app);
        // Points the API at a port where registration is expected to fail with a network error.
        settings.prefs.edit().putString("KEY_API_HOST", "127.0.0.1:1").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        host.pump();
        final AutoRegisterActivity register = host.follow(splash, AutoRegisterActivity.class);
        final View retry = register.findViewById(R.id.retryWrapper);
        host.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(register.getString(R.string.network_error_retry),
                ((TextView) register.findViewById(R.id.textMessage)).getText().toString());
        // A failed registration must leave no user saved.
        assertNull(settings.getUser());

        // Restoring the server's address before tapping Retry lets the second registration
        // succeed.
        settings.prefs.edit().putString("KEY_API_HOST", host.server.getAddress()).commit();
        register.findViewById(R.id.btnRetry).performClick();
        host.waitFor(() -> register.isFinishing());
        assertNotNull(host.server.getUsers().get(settings.getUser().username));
        // follow consumes the start of the main screen and fails if registration opened anything
        // else.
        host.follow(register, MainActivity.class);
    }
}
