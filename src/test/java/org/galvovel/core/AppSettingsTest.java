/*
 * Checks AppSettings' gateway list and location choice against its shared preferences under
 * Robolectric. Each test starts from a singleton rebuilt by fresh. It writes preference keys
 * directly to set up each case, and reads them back to see what AppSettings stored.
 */
package org.galvovel.core;

import android.content.SharedPreferences;

import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.LocationVo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;

/**
 * AppSettings' rules: which gateways the API is asked through, and which location is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private static final List BUILT_INS = Arrays.asList("gateway-a.example", "gateway-b.example",
            "gateway-c.example", "gateway-d.example", "203.0.113.2", "203.0.113.3");
    private AppSettings settings;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        settings = fresh();
    }

    private AppSettings fresh() throws Exception {
        // Clearing the static instance makes getInstance build a new AppSettings. The channel case
        // calls this after writing the channel key, so a newly built instance sees the value.
        // prefs then follows the new instance's store.
        AppHost.setStatic(AppSettings.class, "instance", null);
        AppSettings s = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        prefs = s.prefs;
        return s;
    }

    private String stored() {
        return prefs.getString("KEY_API_GATEWAY", "");
    }

    @Test
    public void gatewaysAreTheApiHostSettingElseBuiltInsThenStored() throws Exception {
        // Stored gateways are separated by ';'. The six built-ins come first in any order, and a
        // stored entry that is already a built-in is not repeated, so only the new one follows
        // them.
        prefs.edit().putString("KEY_API_GATEWAY", "10.0.0.9;gateway-a.example").commit();
        List gateways = settings.getGateways();
        assertEquals(new HashSet(BUILT_INS), new HashSet(gateways.subList(0, 6)));
        assertEquals(Arrays.asList("10.0.0.9"), gateways.subList(6, gateways.size()));

        // A set API host overrides everything, and the list becomes just that host.
        prefs.edit().putString("KEY_API_HOST", "127.0.0.1:8000").commit();
        assertEquals(Arrays.asList("127.0.0.1:8000"), settings.getGateways());

        // With the host removed and the test channel set, a rebuilt instance returns a single
        // fixed gateway instead.
        prefs.edit().remove("KEY_API_HOST").putString("KEY_CHANNEL", "apptest").commit();
        assertEquals(Arrays.asList("203.0.113.1"), fresh().getGateways());
    }

    @Test
    public void addedGatewaysGoFirstCappedAtFiveAndReplacedOnesGoLast() throws Exception {
        prefs.edit().putString("KEY_API_GATEWAY", "a;b;c;d;e").commit();
        // Added entries go in front unless they are already stored. Here f is new and c stays in
        // place, giving f;a;b;c;d;e, and the cap of five then drops e.
        settings.addGateways(Arrays.asList("f", "c"));
        assertEquals("f;a;b;c;d", stored());

        // Replacing moves b from its place to the end and appends the new g, giving f;a;c;d;b;g.
        // The cap of five is not applied by replace.
        settings.replaceGateways(Arrays.asList("b", "g"));
        assertEquals("f;a;c;d;b;g", stored());

        prefs.edit().putString("KEY_CHANNEL", "apptest").commit();
        // Under the test channel, adding is ignored and the stored list stays unchanged.
        settings.addGateways(Arrays.asList("h"));
        assertEquals("f;a;c;d;b;g", stored());
    }

    static LocationVo location(String code, String name) {
        LocationVo vo = new LocationVo();
        vo.location = code;
        vo.name = name;
        return vo;
    }

    @Test
    public void chosenLocationIsTheSavedOneElseTheFirstAndIsSaved() {
        List locations = Arrays.asList(location("us", "United States"), location("de", "Germany"));
        // A saved code that matches a location picks that location, and its name reads back.
        prefs.edit().putString("KEY_CURRENT_LOCATION", "de").commit();
        assertEquals("de", AppSettings.chooseLocation(locations).location);
        assertEquals("Germany", settings.getCurrentLocationName());

        // An unknown saved code falls back to the first location, and that choice is then saved.
        prefs.edit().putString("KEY_CURRENT_LOCATION", "fr").commit();
        assertEquals("us", AppSettings.chooseLocation(locations).location);
        assertEquals("us", settings.getCurrentLocation());
        assertEquals("United States", settings.getCurrentLocationName());

        // An empty list gives null and leaves the saved location alone.
        assertNull(AppSettings.chooseLocation(new ArrayList()));
        assertEquals("us", settings.getCurrentLocation());
    }
}
