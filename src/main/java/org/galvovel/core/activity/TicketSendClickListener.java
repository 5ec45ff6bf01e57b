/*
 * Opens a new support ticket from the text in the given EditText. The text is trimmed first, so
 * blank or space-only input only shows an empty-content toast. Otherwise the request goes to the
 * saved gateways with the stored credentials, build channel and alias, and the content. It is sent
 * asynchronously to sendCallback, and the progress dialog stays up until that callback closes or
 * resets it.
 */
package org.galvovel.core.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vpn.c3.R;

import org.galvovel.core.model.UserVo;
import org.galvovel.core.net.ApiClient;
import org.galvovel.core.net.ApiRequest;
import org.galvovel.core.util.BuildInfo;

final class TicketSendClickListener implements View.OnClickListener {
    final TicketActivity activity;
    final EditText input;

    TicketSendClickListener(TicketActivity ticketActivity, EditText editText) {
        this.activity = ticketActivity;
        this.input = editText;
    }

    @Override
    public final void onClick(View view) {
        ApiRequest request;
        String content = this.input.getText().toString().trim();
        if (content.length() != 0) {
            UserVo user = activity.settings.getUser();
            request = new ApiRequest();
            request.hosts = activity.settings.getGateways();
            request.path = "/api/ticket/new.json";
            request.putParam("username", user.username);
            request.putParam("password", user.password);
            request.putParam("platform", "a");
            request.putParam("channel", BuildInfo.getChannel(activity));
            request.putParam("alias", BuildInfo.getAlias(activity));
            request.putParam("fromUser", "true");
            request.putParam("content", content);
            // The activity's log is attached only to new tickets; TicketReplyClickListener does
            // not send it.
            request.putParam("log", activity.getLog());
            ApiClient.executeAsync(request, activity.sendCallback);
            TicketActivity.showDialog(activity.progressDialog);
            return;
        }
        Toast.makeText(activity, R.string.error_content_empty, Toast.LENGTH_SHORT).show();
    }
}
