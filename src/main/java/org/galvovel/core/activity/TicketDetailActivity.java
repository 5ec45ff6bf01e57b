/*
 * Shows one ticket's messages, marks the ticket viewed, and sends replies. Both requests start
 * when the screen opens, built by newRequest with the ticket id taken from the id extra.
 * TicketDetailLoadCallback fills the adapter, and UserInfoCallback receives the viewed result. The
 * reply button's listener reads inputView, and replyCallback handles the server's answer.
 */
package org.galvovel.core.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vpn.c3.R;

import org.galvovel.core.activity.adapter.TicketDetailAdapter;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.net.ApiClient;
import org.galvovel.core.net.ApiRequest;
import org.galvovel.core.util.BuildInfo;

/**
 * One ticket's thread, opened with the ticket id as the "id" extra; it is marked viewed on open.
 */
public class TicketDetailActivity extends AppBaseActivity {
    TicketDetailAdapter adapter;
    EditText inputView;
    TextView messageView;
    ProgressDialog progressDialog;
    AppSettings settings;
    String ticketId;
    TicketReplyCallback replyCallback = new TicketReplyCallback(this);
    private ListView listView;
    private View loadingView;

    static void showListState(TicketDetailActivity activity) {
        activity.listView.setVisibility(View.VISIBLE);
        activity.messageView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.GONE);
    }

    /**
     * Selects the last row so the newest message is visible; call it only after the adapter holds
     * the messages.
     */
    static void scrollToEnd(TicketDetailActivity activity) {
        activity.listView.setSelection(activity.adapter.getCount() - 1);
    }

    /**
     * Shows the message view and hides the loading view; the list view keeps whatever visibility
     * it had.
     */
    static void hideLoading(TicketDetailActivity activity) {
        activity.messageView.setVisibility(View.VISIBLE);
        activity.loadingView.setVisibility(View.GONE);
    }

    /**
     * Every ticket call carries the stored credentials, the build facts and ticketId. A null
     * ticketId, from a missing extra, is sent as is.
     */
    private ApiRequest newRequest(String path) {
        UserVo user = settings.getUser();
        ApiRequest request = new ApiRequest();
        request.hosts = settings.getGateways();
        request.path = path;
        request.putParam("username", user.username);
        request.putParam("password", user.password);
        request.putParam("platform", "a");
        request.putParam("channel", BuildInfo.getChannel(this));
        request.putParam("alias", BuildInfo.getAlias(this));
        request.putParam("ticketId", ticketId);
        return request;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_detail_activity);
        settings = AppSettings.getInstance(this);
        // Read before any request is built, because newRequest puts it into every request.
        ticketId = getIntent().getStringExtra("id");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        adapter = new TicketDetailAdapter(this);
        listView = (ListView) findViewById(R.id.listMessages);
        listView.setAdapter(adapter);
        messageView = (TextView) findViewById(R.id.textMessage);
        loadingView = findViewById(R.id.loading);
        inputView = (EditText) findViewById(R.id.editContent);
        findViewById(R.id.btnReply).setOnClickListener(new TicketReplyClickListener(this));

        // The two requests run independently, so their callbacks can arrive in either order.
        ApiClient.executeAsync(newRequest("/api/ticket/listTicket.json"), new TicketDetailLoadCallback(this));
        ApiClient.executeAsync(newRequest("/api/ticket/setViewed.json"), new UserInfoCallback(this));
    }
}
