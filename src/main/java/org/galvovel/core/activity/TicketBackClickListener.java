/*
 * Forwards any click on the back control to the ticket activity's goBack method.
 */
package org.galvovel.core.activity;

import android.view.View;

final class TicketBackClickListener implements View.OnClickListener {
    final TicketActivity activity;

    TicketBackClickListener(TicketActivity ticketActivity) {
        this.activity = ticketActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.goBack();
    }
}
