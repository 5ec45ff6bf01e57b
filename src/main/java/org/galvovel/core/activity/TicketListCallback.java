/*
 * Loads the user's tickets into TicketActivity and picks one of three states. A non-empty list
 * replaces the adapter's items in place and shows the list, an empty list shows the empty message,
 * and an unsuccessful reply shows the error state with retry text. onFailure shows the error state
 * but leaves the message text as it was.
 */
package org.galvovel.core.activity;

import com.vpn.c3.R;

import java.util.List;

import org.galvovel.core.activity.adapter.TicketListAdapter;
import org.galvovel.core.model.TicketList;
import org.galvovel.core.net.ApiCallback;
import org.galvovel.core.net.ApiResponse;

final class TicketListCallback implements ApiCallback {
    final TicketActivity activity;

    TicketListCallback(TicketActivity ticketActivity) {
        this.activity = ticketActivity;
    }

    @Override
    public final void onResult(ApiResponse response) {
        if (response.isSuccess()) {
            List tickets = ((TicketList) response.data).tickets;
            if (tickets.size() > 0) {
                TicketListAdapter adapter = activity.adapter;
                // Clearing and refilling the same list keeps the adapter's reference, so a single
                // notifyDataSetChanged redraws every row.
                adapter.items.clear();
                adapter.items.addAll(tickets);
                adapter.notifyDataSetChanged();
                TicketActivity.showListState(activity);
                return;
            }

            activity.messageView.setText(R.string.ticket_empty);
            TicketActivity.showEmptyState(activity);
            return;
        }
        activity.messageView.setText(R.string.network_error_retry);
        TicketActivity.showErrorState(activity);
    }

    @Override
    public final void onFailure() {
        TicketActivity.showErrorState(activity);
    }
}
