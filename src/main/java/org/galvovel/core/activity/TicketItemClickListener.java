/*
 * Opens the detail screen for a tapped ticket, passing the ticket's id as a string extra and
 * waiting for the result under request code 2003.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.galvovel.core.model.Ticket;

/**
 * @desc 选择一项监听
 */
final class TicketItemClickListener implements AdapterView.OnItemClickListener {
    final TicketActivity activity;

    TicketItemClickListener(TicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The ticket is read from the row view's tag, not from the adapter position, so every row
        // view must carry its Ticket as tag.
        Ticket ticket = (Ticket) view.getTag();
        Intent intent = new Intent(this.activity, TicketDetailActivity.class);
        intent.putExtra("id", String.valueOf(ticket.id));
        this.activity.startActivityForResult(intent, 2003);
    }
}
