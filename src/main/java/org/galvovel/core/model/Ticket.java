/*
 * Copies six ticket fields from a JSON object, each only when its key is present, so missing keys
 * keep false, 0 or null.
 */
package org.galvovel.core.model;

import org.json.JSONObject;

public final class Ticket extends BaseVo {
  /**
   * Set from the isTicket key but not readable outside this class.
   */
  private boolean isTicket;
  public boolean viewed;
  public int id;
  public boolean fromUser;
  public String content;
  /**
   * Read as a long so millisecond values beyond int range fit.
   */
  public long createTimeMills;

  public Ticket(){};

  public Ticket(JSONObject obj) {
    try {
      if(obj.has("id")) {
        this.id = obj.getInt("id"); 
      }
      if(obj.has("isTicket")) {
        this.isTicket = obj.getBoolean("isTicket");
      }
      if(obj.has("fromUser")) {
        this.fromUser = obj.getBoolean("fromUser");
      }
      if(obj.has("content")) {
        this.content = obj.getString("content");
      }
      if(obj.has("viewed")) {
        this.viewed = obj.getBoolean("viewed");
      }
      if(obj.has("createTimeMills")) {
        this.createTimeMills = obj.getLong("createTimeMills");
      }
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }
}
