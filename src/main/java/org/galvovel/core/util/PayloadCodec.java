/*
 * Turns JSON text into single-line Base64 of its UTF-8 bytes and back again. NO_WRAP keeps line
 * breaks out of the output, and decode is the exact inverse of encode.
 */
package org.galvovel.core.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Request and response payload encoding: the JSON text travels as Base64 of its UTF-8 bytes.
 */
public final class PayloadCodec {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String json) {
        return Base64.encodeToString(json.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String payload) {
        return new String(Base64.decode(payload, Base64.NO_WRAP), UTF_8);
    }
}
