/*
 * Edits the smart-route switch and the set of apps routed through the VPN. The checkbox starts
 * from isSmartProxyEnabled, and the hint shows only while that setting is off. A background
 * thread, started after the pager attaches, loads the app lists, which applyApps passes to the two
 * tab fragments. The allowed apps are saved on every pause.
 */
package org.galvovel.core.activity;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.vpn.c3.R;

import java.util.List;

import org.galvovel.core.model.AppSettings;

/**
 * Smart route: the switch, and the Most used / All apps tabs whose checked apps use the VPN.
 */
public class SmartRouteActivity extends AppBaseActivity {
    /**
     * Created during field initialization on the UI thread, so anything posted to it runs on the
     * main looper; SmartRouteActivityChangeListener posts through it.
     */
    Handler handler = new Handler();
    AppSettings settings;
    View hintWrapper;
    SmartRoutePagerAdapter pagerAdapter;

    /**
     * True for apps that carry the FLAG_SYSTEM bit, meaning they were installed as part of the
     * system image.
     */
    static boolean isSystemApp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Replaces both tab lists in one step: mostUsed goes to the first tab and installed to the
     * all-apps tab.
     */
    static void applyApps(SmartRouteActivity activity, List mostUsed, List installed) {
        activity.pagerAdapter.mostUsedFragment.setApps(mostUsed);
        activity.pagerAdapter.allAppsFragment.setApps(installed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_route_activity);
        settings = AppSettings.getInstance(this);
        hintWrapper = findViewById(R.id.smart_route_hint);
        CheckBox checkBox = (CheckBox) findViewById(R.id.smart_route_check);
        checkBox.setChecked(settings.isSmartProxyEnabled());
        // The hint mirrors the switch in reverse: it is visible only while smart routing is off.
        hintWrapper.setVisibility(settings.isSmartProxyEnabled() ? View.GONE : View.VISIBLE);
        checkBox.setOnClickListener(new SmartRouteCheckBoxListener(this));
        pagerAdapter = new SmartRoutePagerAdapter(this, getSupportFragmentManager(), new SmartRouteActivityChangeListener(this));
        ViewPager viewPager = (ViewPager) findViewById(R.id.smart_route_pager);
        viewPager.setAdapter(pagerAdapter);
        // AppListFragment drops apps set before its view exists, so the load starts only once the
        // pager is attached; the pager creates both tabs' views in that same first layout.
        viewPager.post(new Thread(new SmartRouteAppLoadRunnable(this))::start);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause means changes made on this screen persist whenever it leaves the
        // foreground, without a save on every check.
        settings.saveAllowedApps();
    }
}
