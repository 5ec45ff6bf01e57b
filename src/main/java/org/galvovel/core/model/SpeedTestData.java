/*
 * Parses a JSON object's speedTest array into a list of SpeedTestResult entries, one per element,
 * in array order.
 */
package org.galvovel.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SpeedTestData extends BaseVo {

  public List speedTest = new ArrayList();

  public SpeedTestData() {
  }

  public SpeedTestData(JSONObject obj) {
    try {
      if (obj.has("speedTest")) {
        JSONArray arr = obj.getJSONArray("speedTest");
        for (int i = 0; i < arr.length(); i++) {
          this.speedTest.add(new SpeedTestResult(arr.getJSONObject(i)));
        }
      }
    } catch (Exception e) {
      // A bad element stops the loop, keeping the entries already added.
      e.printStackTrace();
    }
  }
}
