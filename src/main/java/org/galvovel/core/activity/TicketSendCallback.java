/*
 * Handles the server's answer to a new-ticket request in TicketActivity. Success closes the
 * progress dialog and reloads the ticket list so the new ticket appears. A rejection or a
 * transport failure shows the send-error toast and hands the dialog to resetDialog, leaving the
 * input text in place.
 */
package org.galvovel.core.activity;

import android.widget.Toast;

import com.vpn.c3.R;

import org.galvovel.core.net.ApiCallback;
import org.galvovel.core.net.ApiResponse;

final class TicketSendCallback implements ApiCallback {
    final TicketActivity activity;

    TicketSendCallback(TicketActivity ticketActivity) {
        this.activity = ticketActivity;
    }

    @Override
    public final void onResult(ApiResponse response) {
        if (response.isSuccess()) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            activity.reloadTickets();
            return;
        }
        Toast.makeText(activity, R.string.ticket_send_error, Toast.LENGTH_SHORT).show();
        TicketActivity.resetDialog(activity.progressDialog);
    }

    @Override
    public final void onFailure() {
        Toast.makeText(activity, R.string.ticket_send_error, Toast.LENGTH_SHORT).show();
        TicketActivity.resetDialog(activity.progressDialog);
    }
}
