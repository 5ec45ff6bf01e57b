/*
 * Describes one selectable location, identified by its location code, and converts lists of
 * locations to and from a JSON array string. equals and hashCode use only the code, which
 * AppSettings.chooseLocation relies on when it looks up the saved code in a list.
 */
package org.galvovel.core.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocationVo extends BaseVo {
	public String location;
	public String name;
	public String country;
	public String info;
	public double speed = 0.0;
	public boolean selected = false;
	public String locale;

	public LocationVo() {
	}

	public LocationVo(JSONObject json) {
		try {
			if (json.has("location")) {
				this.location = json.getString("location");
			}

			if (json.has("country")) {
				this.country = json.getString("country");
			}

			if (json.has("name")) {
				this.name = json.getString("name");
			}

			if (json.has("info")) {
				this.info = json.getString("info");
			}

			if (json.has("info")) {
				this.info = json.getString("info");
			}

			if (json.has("locale")) {
				this.locale = json.getString("locale");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes only location, country, name, info and locale. speed and selected reset after a
	 * round trip through parseList. Entries whose JSON fails are skipped.
	 */
	public static String toJsonArray(List list) {
		JSONArray array = new JSONArray();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			LocationVo location = (LocationVo) iterator.next();
			if (location.toJson() != null) {
				array.put(location.toJson());
			}
		}

		return array.toString();
	}

	/**
	 * Entries read before a failure are kept: a non-object third element leaves a two-item list,
	 * and unparsable input yields an empty list, never null.
	 */
	public static List parseList(String json) {
		List list = new ArrayList();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				LocationVo location = new LocationVo(array.getJSONObject(i));
				list.add(location);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("location", this.location);
			json.put("country", this.country);
			json.put("name", this.name);
			json.put("info", this.info);
			json.put("locale", this.locale);
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

	/**
	 * Returns false whenever this.location is null, even when compared with itself. Otherwise, two
	 * entries with the same code are equal whatever their other fields, and hashCode matches by
	 * hashing only the code, or returning 0 when it is null.
	 */
	public final boolean equals(Object obj) {
		return obj instanceof LocationVo && this.location != null && this.location.equals(((LocationVo) obj).location);
	}

	public final int hashCode() {
		return this.location != null ? this.location.hashCode() : 0;
	}
}
