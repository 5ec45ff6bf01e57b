/*
 * Turns a JSON object's tickets array into a list of Ticket objects in array order; without the
 * key the list stays empty.
 */
package org.galvovel.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TicketList extends BaseVo {

  public List tickets = new ArrayList();

  public TicketList() {

  }

  public TicketList(JSONObject obj) {
    try {
      if (obj.has("tickets")) {
        JSONArray arr = obj.getJSONArray("tickets");
        for (int i = 0; i < arr.length(); i++) {
          JSONObject jsonObject = arr.getJSONObject(i);
          this.tickets.add(new Ticket(jsonObject));
        }
      }
    } catch (Exception e) {
      // An error leaves only the tickets parsed before it.
      e.printStackTrace();
    }
  }
}
