/*
 * Location-row click listener. It reads the state of MainActivity's bound vpnService to choose
 * between opening LocationActivity for a result and showing a toast.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.vpn.c3.R;

import org.galvovel.core.logic.VpnStateService;

/**
 * @desc 点击选择位置
 */
final class MainActivityLocationClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityLocationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // With no bound state service the tap is ignored. The location changes only while the
        // state is DISABLED; otherwise the user is told to disconnect first.
        if (this.activity.vpnService != null) {
            if (this.activity.vpnService.getState() == VpnStateService.State.DISABLED) {
                Intent intent = new Intent(this.activity, LocationActivity.class);
                // The result comes back with request code 109.
                this.activity.startActivityForResult(intent, 109);
                // Returning here keeps the disconnect-first toast below from also showing after
                // the picker opens.
                return;
            }
            Toast.makeText(this.activity.getActivity(), R.string.disconnect_first, Toast.LENGTH_SHORT).show();
        }
    }
}
