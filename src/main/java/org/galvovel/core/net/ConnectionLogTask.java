/*
 * Reports the outcome of a connection attempt to the connectionLog endpoint, sending the user, the
 * given IP, the status and the error code along with app and device details. The user is read when
 * the task runs rather than when it is created, and nothing is sent if no user is stored. The
 * request goes out through executeAsync with no callback, so its result is dropped.
 */
package org.galvovel.core.net;

import android.content.Context;

import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.util.BuildInfo;
import org.galvovel.core.util.ClientInfo;

final class ConnectionLogTask implements Runnable {
    final Context context;
    final int errorCode;
    final int status;
    final String ip;
    final AppSettings settings;

    ConnectionLogTask(Context context, AppSettings settings, String ip, int status, int errorCode) {
        this.context = context;
        this.settings = settings;
        this.ip = ip;
        this.status = status;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        UserVo user = AppSettings.getInstance(this.context).getUser();
        if (user != null) {
            ApiRequest apiRequest = new ApiRequest();
            // Gateways come from the settings object passed in, while the user comes from
            // AppSettings.getInstance.
            apiRequest.hosts = this.settings.getGateways();
            apiRequest.path = "/api/connectionLog.json";
            apiRequest.putParam("username", user.username);
            // A missing stored user IP is sent as an empty string, whereas a null ip, alias or
            // version name is dropped by putParam.
            apiRequest.putParam("userIp", this.settings.prefs.getString("KEY_USER_IP", ""));
            apiRequest.putParam("ip", this.ip);
            apiRequest.putParam("platform", "a");
            apiRequest.putParam("alias", BuildInfo.getAlias(this.context));
            apiRequest.putParam("channel", BuildInfo.getChannel(this.context));
            apiRequest.putParam("appVersionCode", ClientInfo.getVersionCode(this.context) + "");
            apiRequest.putParam("appVersion", ClientInfo.getVersionName(this.context));
            apiRequest.putParam("androidVersion", ClientInfo.getSdkVersion() + "");
            apiRequest.putParam("manufacturer", ClientInfo.getManufacturer());
            apiRequest.putParam("model", ClientInfo.getModel());
            apiRequest.putParam("display", ClientInfo.getDisplay());
            apiRequest.putParam("status", String.valueOf(this.status));
            apiRequest.putParam("errorCode", String.valueOf(this.errorCode));
            ApiClient.executeAsync(apiRequest, null);
        }
    }
}
