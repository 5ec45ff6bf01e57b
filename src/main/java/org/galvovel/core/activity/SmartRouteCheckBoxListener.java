package org.galvovel.core.activity;

import android.view.View;
import android.widget.CheckBox;

final class SmartRouteCheckBoxListener implements View.OnClickListener {
    final SmartRouteActivity activity;

    SmartRouteCheckBoxListener(SmartRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CheckBox checkBox = (CheckBox) view;
        // Checked enables smart proxy and hides the hint. Unchecked disables it and shows the hint
        // again.
        if (checkBox.isChecked()) {
            this.activity.settings.setSmartProxyEnable(true);
            this.activity.hintWrapper.setVisibility(View.GONE);
        } else {
            this.activity.settings.setSmartProxyEnable(false);
            this.activity.hintWrapper.setVisibility(View.VISIBLE);
        }
    }
}
