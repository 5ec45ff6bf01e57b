/*
 * Holds app version details parsed from a JSON object and can write them back out as a JSON string
 * with the same five keys.
 */
package org.galvovel.core.model;

import org.json.JSONObject;

public final class AppVersion extends BaseVo {
  private String platform;
  public int version;
  public String versionName;
  public String url;
  public String desc;

  public AppVersion(){};

  public AppVersion(JSONObject obj) {
    // Each key is copied only if present; missing ones leave version at 0 and the strings null.
    try {
      if(obj.has("platform")) {
        this.platform = obj.getString("platform");
      }
      if(obj.has("version")) {
        this.version = obj.getInt("version"); 
      }
      if(obj.has("versionName")) {
        this.versionName = obj.getString("versionName");
      }
      if(obj.has("url")) {
        this.url = obj.getString("url");
      }
      if(obj.has("desc")) {
        this.desc = obj.getString("desc");
      }
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  public final String toJson() {
    // Stays null, and is returned that way, if building the JSON throws.
    String str = null;
    try {
      JSONObject obj = new JSONObject();
      obj.put("platform", platform);
      obj.put("version", version);
      obj.put("versionName", versionName);
      obj.put("url", url);
      obj.put("desc", desc);
      str = obj.toString();
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    return str;
  }
}
