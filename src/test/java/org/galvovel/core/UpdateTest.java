/*
 * Robolectric tests of the update download against the host's local server. The main screen's
 * update dialog and About's link both download the .apk into the app's files dir and then start
 * the package installer on it. A second test covers the other outcomes: a missing .apk or a
 * stopped server shows the download_error toast, and a non-.apk URL is opened as a plain link.
 * Each test builds its own AppHost, and tearDown stops it.
 */
package org.galvovel.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import apistub.ApiServer;
import com.vpn.c3.R;

import org.galvovel.core.activity.AboutActivity;
import org.galvovel.core.activity.MainActivity;
import org.galvovel.core.model.AppSettings;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About and the update download, from the main screen's dialog and About's link. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private AppHost host;

    /**
     * Runs after each test; every test assigns host as its first step, so this stops the host that
     * test built.
     */
    @After
    public void tearDown() {
        host.stop();
    }

    /** A progress dialog was shown (and is closed), and the installer is asked to open the saved .apk. */
    private void assertInstallerOpened(Activity from) throws Exception {
        // The download runs off the main thread, so this waits until the activity has started
        // something. peek leaves the intent in place for getNextStartedActivity below.
        host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // The latest dialog must be the download's progress dialog; the check further down
        // requires it to be closed by the time the installer is started.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        Intent installer = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The saved file must sit directly in the app's files dir and hold exactly the bytes the
        // server serves at its update path.
        File apk = new File(installer.getData().getPath());
        assertEquals(host.app.getFilesDir(), apk.getParentFile());
        byte[] saved = Files.readAllBytes(apk.toPath());
        assertArrayEquals(host.server.getApkBytes(), saved);
        assertFalse(progress.isShowing());
        // Clears the recorded dialogs, so the next call's getLatestDialog sees only the new
        // progress dialog.
        ShadowDialog.reset();
    }

    @Test
    public void updateDialogAndAboutLinkDownloadTheApkAndOpenTheInstaller() throws Exception {
        host = new AppHost();
        MainActivity main = host.mainScreen();
        AlertDialog dialog = null;
        // Several dialogs can be shown on start; the update offer is the one whose title begins
        // with new_version_title, and if there are several, the last one wins.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shadowOf(shown).getTitle().toString().startsWith(main.getString(R.string.new_version_title))) {
                dialog = (AlertDialog) shown;
            }
        }
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertInstallerOpened(main);

        // Opens About from the navigation drawer; follow then returns the AboutActivity that the
        // main screen started.
        AppHost.drawer(main, R.string.menu_about);
        AboutActivity about = host.follow(main, AboutActivity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        View link = about.findViewById(R.id.about_update_link);
        // About must still offer the update, so the link has to be visible before it is clicked.
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        assertInstallerOpened(about);
    }

    @Test
    public void failedDownloadToastsAndOtherUrlsOpenAsLinks() throws Exception {
        host = new AppHost();
        String base = "http://" + host.server.getAddress();
        AppSettings settings = AppSettings.getInstance(host.app);
        // The URL ends in .apk, but the server answers 404 for any GET path other than its
        // speed-test and update paths, so the download fails.
        storeVersion(settings, base + "/download/missing.apk");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View link = about.findViewById(R.id.about_update_link);
        String error = about.getString(R.string.download_error);

        link.performClick();
        host.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // The progress dialog shown for the failed attempt must be closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A page rather than an .apk: the click starts a VIEW intent at once, with no download,
        // which is why no wait comes before the check.
        storeVersion(settings, base + "/news.html");
        link.performClick();
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(base + "/news.html", opened.getDataString());

        // This is the real update path, but the server is stopped first, so the connection fails
        // and the toast count goes from 1 to 2.
        storeVersion(settings, base + ApiServer.UPDATE_PATH);
        host.server.stop();
        link.performClick();
        host.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    private static void storeVersion(AppSettings settings, String url) {
        // Writes the version JSON straight into the settings prefs; commit rather than apply makes
        // the write synchronous, so it is in place before the next click.
        settings.prefs.edit().putString("KEY_VERSION", "{\"version\":2,\"versionName\":\"1.1\",\"url\":\"" + url + "\"}").commit();
    }
}
