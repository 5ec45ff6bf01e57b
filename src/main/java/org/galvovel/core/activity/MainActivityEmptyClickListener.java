/*
 * Click listener whose handler does nothing, so clicks on its view have no effect.
 */
package org.galvovel.core.activity;

import android.view.View;

final class MainActivityEmptyClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityEmptyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {}
}
