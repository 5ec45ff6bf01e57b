/*
 * Handles the result of a reply sent from TicketDetailActivity. On success it closes the progress
 * dialog, clears the input box and, if the server returned the updated thread, shows it scrolled
 * to the end. A rejection or a transport failure shows a short send-error toast and passes the
 * dialog to TicketActivity.resetDialog.
 */
package org.galvovel.core.activity;

import android.widget.Toast;

import com.vpn.c3.R;

import java.util.List;

import org.galvovel.core.model.TicketList;
import org.galvovel.core.net.ApiCallback;
import org.galvovel.core.net.ApiResponse;

final class TicketReplyCallback implements ApiCallback {
    final TicketDetailActivity activity;

    TicketReplyCallback(TicketDetailActivity ticketDetailActivity) {
        this.activity = ticketDetailActivity;
    }

    @Override
    public final void onResult(ApiResponse response) {
        if (response.isSuccess()) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            // The input is cleared as soon as the server accepts the reply, even when no updated
            // list comes back.
            activity.inputView.setText(null);
            List tickets = ((TicketList) response.data).tickets;
            if (tickets.size() > 0) {
                activity.adapter.setItems(tickets);
                TicketDetailActivity.showListState(activity);
                TicketDetailActivity.scrollToEnd(activity);
            }
        } else {
            Toast.makeText(activity, R.string.ticket_send_error, Toast.LENGTH_SHORT).show();
            TicketActivity.resetDialog(activity.progressDialog);
        }
    }

    @Override
    public final void onFailure() {
        Toast.makeText(activity, R.string.ticket_send_error, Toast.LENGTH_SHORT).show();
        TicketActivity.resetDialog(activity.progressDialog);
    }
}
