/*
 * Obtains the system VPN permission and then starts the VPN services. onCreate records which
 * notification action launched it and calls VpnService.prepare. If consent is already granted it
 * connects at once; otherwise the consent screen answers through onActivityResult. The activity
 * finishes after each of these paths, so it lives only for the permission step.
 */
package org.galvovel.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.widget.Toast;

import com.vpn.c3.R;

import org.galvovel.core.logic.CharonVpnService;
import org.galvovel.core.logic.VpnStateService;
import org.galvovel.core.model.AppSettings;

/**
 * @desc 对话权限请求界面
 */
public class VpnDialogActivity extends AppBaseActivity {
    /**
     *@desc 来源
     */
    private String actionKey;

    /**
     * @desc 请求连接
     */
    private void startVpn() {
        // A null or empty current location stops here with a toast, before any service is started.
        AppSettings settings = AppSettings.getInstance(this);
        String location = settings.getCurrentLocation();
        if (location == null || location.length() == 0) {
            Toast.makeText(this, R.string.select_location_first, Toast.LENGTH_SHORT).show();
            return;
        }

        // The state service starts for every call that gets past the location check, even when
        // actionKey matches neither branch below.
        startService(new Intent(this, VpnStateService.class));

        // The connect-button action connects to the current location, while the connect-icon
        // action shows a toast and requests a reconnect. Any other value starts nothing beyond the
        // state service.
        if (VpnStateService.NOTIFY_ACTION_CONNECT_BTN.equals(actionKey)) {
            Intent intent = new Intent(this, CharonVpnService.class);
            intent.putExtra("KEY_LOCATION", location);
            intent.putExtra("KEY_CONNECT_OR_DISCONNECT", true);
            startService(intent);
        } else if (VpnStateService.NOTIFY_ACTION_CONNECT_ICON.equals(actionKey)) {
            Toast.makeText(this, R.string.vpn_reconnect_msg, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, CharonVpnService.class);
            intent.putExtra("KEY_RECONNECT", true);
            startService(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 103 with RESULT_OK connects, so a denied or cancelled consent just closes
        // the activity.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            startVpn();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpn_dialog);

        Intent toDialog = getIntent();
        if (null == toDialog) {
            finish();
            return;
        }

        try {
            actionKey = toDialog.getStringExtra(VpnStateService.NOTIFY_ACTION_KEY);
            // prepare returns null when this app already holds VPN consent, so no consent screen
            // is needed.
            Intent intent = VpnService.prepare(this);
            if (intent == null) {
                startVpn();
                finish();
            } else {
                // Does not finish here, because onActivityResult finishes once the consent screen
                // returns.
                startActivityForResult(intent, 103);
            }
        } catch (Exception e) {
            // Any exception from reading the extra or preparing the VPN closes the activity
            // without connecting.
            e.printStackTrace();
            finish();
        }
    }
}
