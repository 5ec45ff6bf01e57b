/*
 * Fills TicketDetailActivity with a ticket's messages. A successful, non-empty list replaces the
 * adapter items, shows the list and scrolls to the latest entry. A successful empty list only
 * hides the loading state. An unsuccessful reply also sets the network-error text, and a transport
 * failure hides loading without any message.
 */
package org.galvovel.core.activity;

import com.vpn.c3.R;

import java.util.List;

import org.galvovel.core.model.TicketList;
import org.galvovel.core.net.ApiCallback;
import org.galvovel.core.net.ApiResponse;

final class TicketDetailLoadCallback implements ApiCallback {
    final TicketDetailActivity activity;

    TicketDetailLoadCallback(TicketDetailActivity ticketDetailActivity) {
        this.activity = ticketDetailActivity;
    }

    @Override
    public final void onResult(ApiResponse response) {
        if (response.isSuccess()) {
            List tickets = ((TicketList) response.data).tickets;
            // On success the ticket list must be non-null, because its size is read here without a
            // check.
            if (tickets.size() > 0) {
                activity.adapter.setItems(tickets);
                TicketDetailActivity.showListState(activity);
                TicketDetailActivity.scrollToEnd(activity);
                return;
            }

            TicketDetailActivity.hideLoading(activity);
            return;
        }
        activity.messageView.setText(R.string.network_error_retry);
        TicketDetailActivity.hideLoading(activity);
    }

    @Override
    public final void onFailure() {
        TicketDetailActivity.hideLoading(activity);
    }
}
