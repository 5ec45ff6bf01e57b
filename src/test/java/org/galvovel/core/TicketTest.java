/*
 * Walks the support ticket flow against the host's server. The drawer opens TicketActivity, an
 * empty list shows a message, a new ticket is sent with the app's log attached, a reply placed on
 * the server is read in TicketDetailActivity, and the user answers it. Screens are followed from
 * the activities they start, and every network-backed change is waited for by polling, since
 * requests finish off the main thread. The server's ticket records for "u1" are read directly to
 * confirm what was sent and that opening the thread marks the ticket as viewed.
 */
package org.galvovel.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vpn.c3.R;

import org.galvovel.core.activity.MainActivity;
import org.galvovel.core.activity.TicketActivity;
import org.galvovel.core.activity.TicketDetailActivity;
import org.galvovel.core.model.Ticket;
import org.galvovel.core.util.BuildInfo;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Support tickets, from the drawer through a new ticket, its thread and a reply. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    static void tap(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // The row comes from the adapter with no convertView, so this works even if the list has
        // not laid out any rows yet.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    @Test
    public void newTicketThenReplyThroughTheScreens() throws Exception {
        host = new AppHost();
        MainActivity main = host.mainScreen();
        // The log file is written before the ticket is sent, so the exact text that must arrive
        // with it is known.
        FileOutputStream log = new FileOutputStream(BuildInfo.getLogFile(host.app));
        log.write("charon: IKE_SA established\n".getBytes("UTF-8"));
        log.close();

        AppHost.drawer(main, R.string.menu_support);
        TicketActivity tickets = host.follow(main, TicketActivity.class);
        TextView message = (TextView) tickets.findViewById(R.id.textMessage);
        host.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(tickets.getString(R.string.ticket_empty), message.getText().toString());

        // An empty send is refused before anything is sent.
        tickets.findViewById(R.id.btnSend).performClick();
        assertEquals(tickets.getString(R.string.error_content_empty), ShadowToast.getTextOfLatestToast());
        // No ProgressDialog is showing, which means no request was started for the empty send.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        ((EditText) tickets.findViewById(R.id.editContent)).setText("Cannot connect");
        tickets.findViewById(R.id.btnSend).performClick();
        ListView list = (ListView) tickets.findViewById(R.id.listTickets);
        host.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cannot connect", ((Ticket) list.getAdapter().getItem(0)).content);
        List<JSONObject> stored = host.server.getTickets("u1");
        // The server stored the ticket with the log file's full text in its log field.
        assertEquals("charon: IKE_SA established\n", stored.get(0).getString("log"));

        int id = stored.get(0).getInt("id");
        // The reply is placed straight on the server, and a fresh TicketActivity is opened so it
        // loads the ticket again.
        host.server.supportReply("u1", id, "Please try Germany");
        AppHost.drawer(main, R.string.menu_support);
        tickets = host.follow(main, TicketActivity.class);
        ListView answered = (ListView) tickets.findViewById(R.id.listTickets);
        host.waitFor(() -> answered.getAdapter().getCount() == 1);
        // A ticket with an unread support reply comes back not viewed.
        assertFalse(((Ticket) answered.getAdapter().getItem(0)).viewed);
        tap(answered, 0);
        TicketDetailActivity detail = host.follow(tickets, TicketDetailActivity.class);
        ListView thread = (ListView) detail.findViewById(R.id.listMessages);
        // The thread holds the user's ticket and the reply, and opening it marks the ticket viewed
        // on the server.
        host.waitFor(() -> thread.getAdapter().getCount() == 2 && host.server.getTickets("u1").get(0).getBoolean("viewed"));
        assertEquals("Please try Germany", ((Ticket) thread.getAdapter().getItem(1)).content);
        assertEquals(View.VISIBLE, thread.getVisibility());

        detail.findViewById(R.id.btnReply).performClick();
        assertEquals(detail.getString(R.string.error_content_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) detail.findViewById(R.id.editContent)).setText("Thanks, that works");
        detail.findViewById(R.id.btnReply).performClick();
        host.waitFor(() -> thread.getAdapter().getCount() == 3);
        // The user's answer is appended as the third message and flagged as coming from the user.
        Ticket reply = (Ticket) thread.getAdapter().getItem(2);
        assertTrue(reply.fromUser);
        assertEquals("Thanks, that works", reply.content);
        // Had an empty send or reply gone out, the stand-in's refusal would have toasted this.
        assertFalse(ShadowToast.showedToast(detail.getString(R.string.ticket_send_error)));

        // Back from the thread, the list reloads and shows the ticket read.
        detail.onBackPressed();
        // The detail result is handed to the list screen by hand; on that result the list reloads
        // and the ticket reads as viewed.
        shadowOf(tickets).receiveResult(detail.getIntent(), Activity.RESULT_CANCELED, null);
        host.waitFor(() -> ((Ticket) answered.getAdapter().getItem(0)).viewed);
    }
}
