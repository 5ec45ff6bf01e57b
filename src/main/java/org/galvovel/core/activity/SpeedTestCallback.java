/*
 * Receives the speed-test targets for LocationActivity. On success, each SpeedTestResult becomes a
 * SpeedTestTask posted to the activity's handler, so the tests run on that handler's thread in
 * list order. An unsuccessful reply is ignored silently, while a transport failure shows a long
 * toast.
 */
package org.galvovel.core.activity;

import android.widget.Toast;

import java.util.List;

import org.galvovel.core.model.SpeedTestData;
import org.galvovel.core.model.SpeedTestResult;
import org.galvovel.core.net.ApiCallback;
import org.galvovel.core.net.ApiResponse;

final class SpeedTestCallback implements ApiCallback {
    final LocationActivity activity;

    SpeedTestCallback(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    @Override
    public final void onResult(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            for (SpeedTestResult speedTestResult : (List<SpeedTestResult>) ((SpeedTestData) apiResponse.data).speedTest) {
                activity.handler.post(new SpeedTestTask(activity, speedTestResult));
            }
        }
    }

    @Override
    public final void onFailure() {
        Toast.makeText(activity, "\u7f51\u7edc\u5f02\u5e38\uff0c\u6d4b\u8bd5\u5931\u8d25", Toast.LENGTH_LONG).show();
    }
}
