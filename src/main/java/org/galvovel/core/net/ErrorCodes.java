/*
 * Maps VPN error states to the numeric codes sent in connection logs, and schedules those logs.
 */
package org.galvovel.core.net;

import android.content.Context;
import android.os.Handler;

import org.galvovel.core.logic.VpnStateService;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.util.BuildInfo;

public final class ErrorCodes {
    public static int toErrorCode(VpnStateService.ErrorState errorState, Context context) {
        switch (errorState) {
            case NO_ERROR:
                return 0;
            case AUTH_FAILED:
                return 1;
            case PEER_AUTH_FAILED:
                return 2;
            case LOOKUP_FAILED:
                return 3;
            case UNREACHABLE:
                return 4;
            case GENERIC_ERROR:
                String errorLog = BuildInfo.getLastError(context);
                // A generic error becomes 97 only when the last error log contains the TUN device
                // failure text; otherwise, or when there is no log, it becomes 98, the same code
                // as unlisted states.
                if (errorLog == null || !errorLog.contains("failed to build TUN device")) {
                    return 98;
                }
                return 97;
            case ACQUIRE_FAIL:
                return 100;
            case VIP_EXPIRED:
                return 99;
            default:
                return 98;
        }
    }

    public static void postConnectionLogLater(Context context, Handler handler, AppSettings settings, String ip, int status, int errorCode) {
        // The task runs on the handler's thread after a fixed 4000 ms, and the request it builds
        // is then posted from a new thread.
        handler.postDelayed(new ConnectionLogTask(context, settings, ip, status, errorCode), 4000);
    }
}
