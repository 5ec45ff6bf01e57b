package org.galvovel.core.activity;

import java.io.InputStream;
import java.util.List;

import org.galvovel.core.model.GatewayVo;
import org.galvovel.core.model.LocationVo;
import org.galvovel.core.model.SpeedTestResult;
import org.galvovel.core.net.ApiClient;
import org.galvovel.core.net.ApiRequest;

/**
 * Measures download speed for one location by trying each gateway in a SpeedTestResult. For every
 * gateway it opens the speed-test file and lets LocationActivity.parseSpeedTest compute a speed,
 * keeping the last value produced. The constructor swaps the result's location for the equal
 * object already in the activity's list, so the speed lands in the item the adapter shows; if the
 * location is not in the list, run does nothing.
 */
final class SpeedTestTask implements Runnable {
    private LocationVo location;
    private SpeedTestResult result;
    private double speed = 0;
    final LocationActivity activity;

    public SpeedTestTask(LocationActivity locationActivity, SpeedTestResult speedTestResult) {
        this.activity = locationActivity;
        this.result = speedTestResult;
        LocationVo location = speedTestResult.location;
        // indexOf matches with LocationVo.equals, so the lookup depends on how that class defines
        // equality.
        int index = locationActivity.locationList.indexOf(location);
        if (index != -1) {
            this.location = (LocationVo) locationActivity.locationList.get(index);
        }
    }

    @Override
    public final void run() {
        if (this.location != null) {
            this.location.selected = false;
            try {
                for (GatewayVo gatewayVo : (List<GatewayVo>) this.result.gateways) {
                    InputStream inputStream;
                    ApiRequest request = new ApiRequest();
                    request.hosts.add(gatewayVo.host);
                    request.path = "/api/speedTest.file";
                    // A null stream skips this gateway, and speed keeps its earlier value, which
                    // is still 0 if no gateway has answered.
                    if ((inputStream = ApiClient.openStream(request)) == null) continue;
                    try {
                        this.speed = LocationActivity.parseSpeedTest(activity, inputStream, this.location);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                // The finally block stores the speed even if iteration throws; for example, if the
                // first gateway yields 1.5 and the second returns no stream, the location keeps
                // 1.5.
                this.location.speed = this.speed;
                this.location.selected = false;
            }
        }
    }
}
