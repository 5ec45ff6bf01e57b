/*
 * Saves the user returned by a successful user-info request into TicketDetailActivity's settings.
 * A null user, an unsuccessful reply or a transport failure leaves the saved user unchanged and
 * shows nothing.
 */
package org.galvovel.core.activity;

import org.galvovel.core.model.UserVo;
import org.galvovel.core.net.ApiCallback;
import org.galvovel.core.net.ApiResponse;

final class UserInfoCallback implements ApiCallback {
    final TicketDetailActivity activity;

    UserInfoCallback(TicketDetailActivity ticketDetailActivity) {
        this.activity = ticketDetailActivity;
    }

    @Override
    public final void onResult(ApiResponse response) {
        if (response.isSuccess()) {
            UserVo user = (UserVo) response.data;
            if (user != null) {
                activity.settings.saveUser(user);
            }
        }
    }

    @Override
    public final void onFailure() {
    }
}
