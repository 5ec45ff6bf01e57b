/*
 * Lists the saved locations through LocationAdapter, and a tap goes through LocationSaveListener.
 * On open, the activity requests speed-test data with the stored credentials, and
 * SpeedTestCallback handles the reply. Downloads run on a dedicated speed-test thread reached
 * through handler. parseSpeedTest times each stream and posts a list refresh to the UI thread. The
 * thread lives as long as the activity, and its looper quits in onDestroy.
 */
package org.galvovel.core.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ListView;

import com.vpn.c3.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.galvovel.core.activity.adapter.LocationAdapter;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.LocationVo;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.net.ApiClient;
import org.galvovel.core.net.ApiRequest;
import org.galvovel.core.util.BuildInfo;

/**
 * Lists the saved locations with the current one marked; a tap saves one and returns. Each
 * location's gateways are speed-tested when the screen opens.
 */
public class LocationActivity extends AppBaseActivity {
    LocationAdapter adapter;
    List locationList;
    /**
     * Runs the speed-test downloads on its own thread, off the UI thread.
     */
    Handler handler;

    /**
     * Reads the whole stream, stores the speed in KB/s on the location before the redraw it asks
     * for, and returns it.
     */
    static double parseSpeedTest(LocationActivity activity, InputStream in, LocationVo location) throws IOException {
        // Timing starts when reading begins, so opening the connection before this call is not
        // counted.
        long start = System.currentTimeMillis();
        long total = 0;
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            total += read;
        }
        in.close();
        // Clamped to 1 ms, so a stream that finishes within the same millisecond does not divide
        // by zero.
        long elapsed = Math.max(System.currentTimeMillis() - start, 1);
        // Speed in KB/s. For example, 2,097,152 bytes read in 4000 ms gives 2048 KB × 1000 / 4000
        // = 512.
        location.speed = total / 1024.0 * 1000 / elapsed;
        // The speed is stored before the refresh is posted, so the redraw sees the new value.
        activity.runOnUiThread(new LocationListRefresher(activity));
        return location.speed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        AppSettings settings = AppSettings.getInstance(this);
        locationList = settings.getLocationList();
        adapter = new LocationAdapter(this, locationList, new LocationSaveListener(this));
        ((ListView) findViewById(R.id.list_location)).setAdapter(adapter);
        // A separate HandlerThread keeps the downloads off the UI thread. Its looper must be quit
        // in onDestroy, or the thread outlives the screen.
        HandlerThread thread = new HandlerThread("speed-test");
        thread.start();
        handler = new Handler(thread.getLooper());

        UserVo user = settings.getUser();
        ApiRequest request = new ApiRequest();
        request.hosts = settings.getGateways();
        request.path = "/api/speedTestData.json";
        request.putParam("username", user.username);
        request.putParam("password", user.password);
        request.putParam("platform", "a");
        request.putParam("channel", BuildInfo.getChannel(this));
        request.putParam("alias", BuildInfo.getAlias(this));
        ApiClient.executeAsync(request, new SpeedTestCallback(this));
    }

    @Override
    protected void onDestroy() {
        // Quitting ends the speed-test thread, and any tasks still queued on it are dropped.
        handler.getLooper().quit();
        super.onDestroy();
    }
}
