/*
 * Shows the installed version name on the about screen. When the version stored in settings is
 * newer than the installed version code, it also reveals an update link, whose tap goes to
 * AboutLinkClickListener. openLink is a static helper that hands a URL to whichever app can view
 * it.
 */
package org.galvovel.core.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vpn.c3.R;

import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.AppVersion;

/**
 * @desc 关于界面
 */
public class AboutActivity extends AppBaseActivity {

    /**
     * A missing handler app becomes a short toast rather than a crash; only
     * ActivityNotFoundException is caught.
     */
    static void openLink(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.can_not_launch_market, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, info.versionName));
            AppVersion version = AppSettings.getInstance(this).getVersion();
            // Compares the stored version number with the installed versionCode, not with the
            // name. For example, stored 12 over installed 11 shows the link, equal numbers keep it
            // hidden, and a null stored version keeps it hidden too.
            if (version != null && version.version > info.versionCode) {
                View link = findViewById(R.id.about_update_link);
                link.setVisibility(View.VISIBLE);
                link.setOnClickListener(new AboutLinkClickListener(this));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If looking up the app's own package fails, the version text and the update link stay
            // as the layout defines them.
            e.printStackTrace();
        }
    }
}
