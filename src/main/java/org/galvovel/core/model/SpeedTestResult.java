/*
 * Parses one speed test entry from JSON: an optional location, and a gateways array turned into
 * GatewayVo objects in array order.
 */
package org.galvovel.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SpeedTestResult extends BaseVo {
  /**
   * Null when the JSON has no location key.
   */
  public LocationVo location;
  public List gateways = new ArrayList();

  public SpeedTestResult() {
  }

  public SpeedTestResult(JSONObject obj) {
    try {
      if (obj.has("location")) {
        JSONObject location = obj.getJSONObject("location");
        this.location = new LocationVo(location);
      }
      if (obj.has("gateways")) {
        JSONArray gws = obj.getJSONArray("gateways");
        for (int i = 0; i < gws.length(); i++) {
          JSONObject gatewayObj = gws.getJSONObject(i);
          GatewayVo gwVo = new GatewayVo(gatewayObj);
          this.gateways.add(gwVo);
        }
      }

    } catch (Exception e) {
      // On failure, gateways holds only the entries parsed before the error.
      e.printStackTrace();
    }
  }
}
