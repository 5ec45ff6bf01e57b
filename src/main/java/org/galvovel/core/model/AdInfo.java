/*
 * Reads two ad flags and an optional nested user from a JSON object; absent keys leave the flags
 * false and the user null.
 */
package org.galvovel.core.model;

import org.json.JSONObject;

public final class AdInfo extends BaseVo {
  public boolean nativeAd;
  public boolean fullAd;
  public UserVo user;

  public AdInfo(){};

  public AdInfo(JSONObject obj) {
    try {
      if(obj.has("fullAd")) {
        this.fullAd = obj.getBoolean("fullAd"); 
      }
      if(obj.has("nativeAd")) {
        this.nativeAd = obj.getBoolean("nativeAd"); 
      }
      if(obj.has("user")) {
        this.user = new UserVo(obj.getJSONObject("user"));
      }
    } catch (Exception e1) {
      // A failed read stops parsing here, so fields not yet read keep their defaults.
      e1.printStackTrace();
    }
  }
}
