/*
 * Handles the auto-registration reply for AutoRegisterActivity. On an unsuccessful reply it hides
 * the progress view and shows the retry view with the server's message. On success it stores the
 * ads, user and channel from the returned AdInfo, then opens MainActivity and finishes this
 * screen. onFailure shows the same retry state, with a fixed network-error text in place of the
 * server message.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.view.View;

import com.vpn.c3.R;

import org.galvovel.core.model.AdInfo;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.net.ApiCallback;
import org.galvovel.core.net.ApiResponse;

final class AutoRegisterCallback implements ApiCallback {
    final AutoRegisterActivity activity;

    AutoRegisterCallback(AutoRegisterActivity autoRegisterActivity) {
        this.activity = autoRegisterActivity;
    }

    @Override
    public final void onResult(ApiResponse apiResponse) {
        if (!apiResponse.isSuccess()) {
            activity.progressView.setVisibility(View.GONE);
            activity.retryView.setVisibility(View.VISIBLE);
            activity.messageView.setText(apiResponse.getMessage());
            return;
        }
        // A successful reply must carry an AdInfo with a user; any other type throws a
        // ClassCastException here, and a null user throws at the channel line.
        AdInfo adInfo = (AdInfo) apiResponse.data;
        UserVo user = adInfo.user;
        AppSettings settings = AppSettings.getInstance(activity);
        settings.setNativeAd(adInfo.nativeAd);
        settings.setFullAd(adInfo.fullAd);
        settings.saveUser(user);
        settings.setChannel(user.channel);
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        // Finishing removes the registration screen from the back stack, so Back from MainActivity
        // does not return to it.
        activity.finish();
    }

    @Override
    public final void onFailure() {
        activity.progressView.setVisibility(View.GONE);
        activity.retryView.setVisibility(View.VISIBLE);
        activity.messageView.setText(R.string.network_error_retry);
    }
}
