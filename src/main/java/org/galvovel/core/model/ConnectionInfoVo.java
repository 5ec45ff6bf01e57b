/*
 * Parses a connection response into geo, userIp, a user and two GatewayVo lists. Both lists are
 * created before parsing, so they are never null. Parsing stops at the first failure but keeps
 * what was already read: if the third "gateways" entry is not an object, the first two stay and
 * relayGateways stays empty.
 */
package org.galvovel.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConnectionInfoVo extends BaseVo {
	private UserVo user;
	public List gateways;
	public List relayGateways;
	public String geo;
	public String userIp;

	public ConnectionInfoVo() {
		this.gateways = new ArrayList();
		this.relayGateways = new ArrayList();
	}

	public ConnectionInfoVo(JSONObject json) {
		this.gateways = new ArrayList();
		this.relayGateways = new ArrayList();
		try {
			if (json.has("geo")) {
				this.geo = json.getString("geo");
			}

			if (json.has("userIp")) {
				this.userIp = json.getString("userIp");
			}

			if (json.has("user")) {
				this.user = new UserVo(json.getJSONObject("user"));
			}

			int i;
			JSONArray array;
			if (json.has("gateways")) {
				array = json.getJSONArray("gateways");

				for (i = 0; i < array.length(); ++i) {
					this.gateways.add(new GatewayVo(array.getJSONObject(i)));
				}
			}

			if (json.has("relayGateways")) {
				array = json.getJSONArray("relayGateways");

				for (i = 0; i < array.length(); ++i) {
					this.relayGateways.add(new GatewayVo(array.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
