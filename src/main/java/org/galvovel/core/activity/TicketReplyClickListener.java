/*
 * Sends the text in TicketDetailActivity's input box as a reply to the open ticket. Non-empty text
 * builds a request to the saved gateways with the stored credentials, build channel and alias,
 * ticket id and content. The request is sent asynchronously to replyCallback, and the progress
 * dialog is shown; an empty box only shows a toast.
 */
package org.galvovel.core.activity;

import android.view.View;
import android.widget.Toast;

import com.vpn.c3.R;

import org.galvovel.core.model.UserVo;
import org.galvovel.core.net.ApiClient;
import org.galvovel.core.net.ApiRequest;
import org.galvovel.core.util.BuildInfo;

final class TicketReplyClickListener implements View.OnClickListener {
    final TicketDetailActivity activity;

    TicketReplyClickListener(TicketDetailActivity ticketDetailActivity) {
        this.activity = ticketDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        String content = activity.inputView.getText().toString();
        // Unlike the new-ticket form, the text is not trimmed here, so a reply made only of spaces
        // is still sent.
        if (!content.equals("")) {
            UserVo user = activity.settings.getUser();
            ApiRequest request = new ApiRequest();
            request.hosts = activity.settings.getGateways();
            request.path = "/api/ticket/reply.json";
            request.putParam("username", user.username);
            request.putParam("password", user.password);
            request.putParam("platform", "a");
            request.putParam("channel", BuildInfo.getChannel(activity));
            request.putParam("alias", BuildInfo.getAlias(activity));
            request.putParam("ticketId", activity.ticketId);
            request.putParam("fromUser", "true");
            request.putParam("content", content);
            ApiClient.executeAsync(request, activity.replyCallback);
            // The dialog is shown after the request is queued, and replyCallback later closes it
            // or resets it.
            TicketActivity.showDialog(activity.progressDialog);
            return;
        }
        Toast.makeText(activity, R.string.error_content_empty, Toast.LENGTH_SHORT).show();
    }
}
