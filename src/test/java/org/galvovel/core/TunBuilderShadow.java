/*
 * Robolectric swaps this class in for VpnService.Builder, so the app's tunnel setup runs without a
 * device. Address and route calls return the same builder unchanged, and allowed packages go into
 * a shared static list. Whether establish succeeds depends on the static grants switch.
 */
package org.galvovel.core;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of the TUN device: the Builder records the allowed apps and establish() gives a
 * descriptor (of a temp file), as a device that grants the VPN would, or null when grants is off.
 */
@Implements(VpnService.Builder.class)
public class TunBuilderShadow {
    /**
     * Every package passed to addAllowedApplication, in call order, with duplicates kept; it is
     * static, so all builders share it and nothing here clears it.
     */
    public static final List<String> allowed = new ArrayList<>();
    public static boolean grants = true;
    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefix) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefix) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) {
        allowed.add(packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (!grants) {
            return null;
        }
        // Each call creates a new temp file, so every establish gives a separate descriptor; the
        // file is only removed when the JVM exits.
        File tun = File.createTempFile("tun", null);
        tun.deleteOnExit();
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
