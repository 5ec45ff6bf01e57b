/*
 * Supplies the channel, alias and log-file path that requests and CharonVpnService use, and reads
 * the engine log back as text for tickets. getChannel prefers a channel the server stored in
 * preferences over the build's own.
 */
package org.galvovel.core.util;

import android.content.Context;

import org.galvovel.core.model.AppSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Build and runtime facts sent with every request, and the engine's log.
 */
public final class BuildInfo {
    /**
     * The channel this build was made for.
     */
    private static final String CHANNEL = "official";

    /**
     * The engine's log, written by CharonVpnService in the app's files folder.
     */
    public static final String LOG_FILE = "charon.log";

    /**
     * The channel the server stored for this user, else the build's own.
     */
    public static String getChannel(Context context) {
        String channel = AppSettings.getInstance(context).prefs.getString("KEY_CHANNEL", null);
        // A stored value that is empty also falls back to the build's channel, just like a missing
        // one.
        return channel != null && channel.length() > 0 ? channel : CHANNEL;
    }

    public static String getAlias(Context context) {
        // The alias is the package name, so builds with different package names identify
        // themselves differently.
        return context.getPackageName();
    }

    public static File getLogFile(Context context) {
        return new File(context.getFilesDir(), LOG_FILE);
    }

    /**
     * The engine's log text, or null when there is none.
     */
    public static String getLastError(Context context) {
        File file = getLogFile(context);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sized from the file's length at this moment. A file that grows during the read is
            // cut at this size, and one that shrinks ends early when read() returns -1.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n == -1) {
                    break;
                }
                read += n;
            }
            // Decodes only the bytes actually read, as UTF-8.
            return new String(data, 0, read, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally, so the stream is released on both the return path and the error
            // path.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
