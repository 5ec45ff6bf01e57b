/*
 * Click listener that forwards every click to AutoRegisterActivity.register, which starts the
 * registration request again.
 */
package org.galvovel.core.activity;

import android.view.View;

final class AutoRegisterClickListener implements View.OnClickListener {
    final AutoRegisterActivity activity;

    AutoRegisterClickListener(AutoRegisterActivity autoRegisterActivity) {
        this.activity = autoRegisterActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.register();
    }
}
