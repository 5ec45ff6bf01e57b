/*
 * Shows the user's support tickets and sends new ones. reloadTickets requests the list, and
 * TicketListCallback fills the adapter and switches between the list, empty and loading states
 * through the static helpers. The send button's listener takes the typed text, and sendCallback
 * handles the server's answer; all steps share one progress dialog. Coming back from a screen
 * started with request code 2003 reloads the list.
 */
package org.galvovel.core.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vpn.c3.R;

import org.galvovel.core.activity.adapter.TicketListAdapter;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.net.ApiClient;
import org.galvovel.core.net.ApiRequest;
import org.galvovel.core.util.BuildInfo;

/**
 * The user's support tickets, and a form that sends a new one with the engine log.
 */
public class TicketActivity extends AppBaseActivity {
    TicketListAdapter adapter;
    TextView messageView;
    ProgressDialog progressDialog;
    AppSettings settings;
    /**
     * Built once together with the activity, so every send goes through the same callback
     * instance.
     */
    TicketSendCallback sendCallback = new TicketSendCallback(this);
    private ListView listView;
    private View loadingView;

    static void showListState(TicketActivity activity) {
        activity.listView.setVisibility(View.VISIBLE);
        activity.messageView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.GONE);
    }

    static void showEmptyState(TicketActivity activity) {
        activity.listView.setVisibility(View.GONE);
        activity.messageView.setVisibility(View.VISIBLE);
        activity.loadingView.setVisibility(View.GONE);
    }

    /**
     * An error looks the same as an empty list: the list is hidden and the message view is shown.
     */
    static void showErrorState(TicketActivity activity) {
        showEmptyState(activity);
    }

    /**
     * Both dialog helpers take the dialog as an argument; resetDialog accepts null, but showDialog
     * needs a real dialog.
     */
    static void showDialog(ProgressDialog dialog) {
        dialog.show();
    }

    static void resetDialog(ProgressDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Reports RESULT_OK to whatever started this screen, then closes it.
     */
    void goBack() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The engine's log text, which is null when no log file exists or reading it fails.
     */
    String getLog() {
        return BuildInfo.getLastError(this);
    }

    /**
     * Each call sends a fresh list request with the stored credentials, and its result arrives
     * asynchronously in TicketListCallback.
     */
    void reloadTickets() {
        UserVo user = settings.getUser();
        ApiRequest request = new ApiRequest();
        request.hosts = settings.getGateways();
        request.path = "/api/ticket/listTicket.json";
        request.putParam("username", user.username);
        request.putParam("password", user.password);
        request.putParam("platform", "a");
        request.putParam("channel", BuildInfo.getChannel(this));
        request.putParam("alias", BuildInfo.getAlias(this));
        ApiClient.executeAsync(request, new TicketListCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2003 triggers a reload. resultCode and data are not checked, so any
        // return from that screen refreshes the list.
        if (requestCode == 2003) {
            reloadTickets();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activity);
        settings = AppSettings.getInstance(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        adapter = new TicketListAdapter(this);
        listView = (ListView) findViewById(R.id.listTickets);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new TicketItemClickListener(this));
        messageView = (TextView) findViewById(R.id.textMessage);
        loadingView = findViewById(R.id.loading);

        EditText input = (EditText) findViewById(R.id.editContent);
        findViewById(R.id.btnSend).setOnClickListener(new TicketSendClickListener(this, input));
        findViewById(R.id.btnBack).setOnClickListener(new TicketBackClickListener(this));
        // The first load starts after every view is bound, because the state helpers the callback
        // uses touch them.
        reloadTickets();
    }
}
