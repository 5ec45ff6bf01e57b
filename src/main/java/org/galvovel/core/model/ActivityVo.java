/*
 * Carries an activity entry read from JSON and written back by toJsonString. The constructor sets
 * each field only when its key exists, so missing keys stay null, and the JSON key "desc" maps to
 * description. Null fields are left out of the output, because org.json's put with a null value
 * removes the key, and any failure yields null.
 */
package org.galvovel.core.model;

import org.json.JSONObject;

public final class ActivityVo extends BaseVo {
	private String key;
	private String action;
	private String description;
	private String targetText;
	private String targetUrl;

	public final String toJsonString() {
		String result;
		try {
			JSONObject json = new JSONObject();
			json.put("key", key);
			json.put("desc", description);
			json.put("action", action);
			json.put("targetText", targetText);
			json.put("targetUrl", targetUrl);
			result = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public ActivityVo() {
	}

	public ActivityVo(JSONObject json) {
		try {
			if (json.has("key")) {
				key = json.getString("key");
			}
			if (json.has("desc")) {
				description = json.getString("desc");
			}
			if (json.has("action")) {
				action = json.getString("action");
			}
			if (json.has("targetText")) {
				targetText = json.getString("targetText");
			}
			if (json.has("targetUrl")) {
				targetUrl = json.getString("targetUrl");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
