/*
 * When a location is picked, it is saved as the current location, RESULT_OK is set and
 * LocationActivity closes, so the caller's onActivityResult sees a successful choice.
 */
package org.galvovel.core.activity;

import android.app.Activity;

import org.galvovel.core.activity.adapter.LocationSelectListener;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.LocationVo;

final class LocationSaveListener implements LocationSelectListener {
    final LocationActivity activity;

    LocationSaveListener(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    @Override
    public final void onSelect(LocationVo location) {
        AppSettings.saveCurrentLocation(location);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
