/*
 * Reacts to the skip checkbox by saving its checked state through MainActivity's settingsManager
 * and then closing MainActivity's battery-saving dialog. Checking and unchecking both close the
 * dialog.
 */
package org.galvovel.core.activity;

import android.widget.CompoundButton;

/**
 * @desc 选择跳过
 */
final class MainActivityBatterySaveSkipListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    MainActivityBatterySaveSkipListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Stores the skip choice first, then closes the battery-saving dialog if it is still held.
        this.activity.settingsManager.setBatterySaveSkip(isChecked);
        if (this.activity.batterySaveDialog != null) {
            this.activity.batterySaveDialog.dismiss();
        }
    }
}
