/*
 * Formats epoch milliseconds as date and time to the minute, using the default time zone and
 * locale.
 */
package org.galvovel.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
