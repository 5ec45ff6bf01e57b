/*
 * Holds one purchasable product read from JSON and can write a list of products back as a JSON
 * array string.
 */
package org.galvovel.core.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductVo extends BaseVo implements Serializable {
	private String id;
	private String name;
	private int day;
	private String priceOld;
	private String priceNew;
	private double price;
	private double priceUsd;
	private boolean special;
	private String desc;

	public ProductVo() {
	}

	/**
	 * Each key is read only when present. org.json converts where it can, so "day": "30" gives 30,
	 * but a value it cannot convert throws, and every field after it keeps its default.
	 */
	public ProductVo(JSONObject json) {
		try {
			if (json.has("id")) {
				this.id = json.getString("id");
			}
			if (json.has("name")) {
				this.name = json.getString("name");
			}
			if (json.has("day")) {
				this.day = json.getInt("day");
			}
			if (json.has("priceOld")) {
				this.priceOld = json.getString("priceOld");
			}
			if (json.has("priceNew")) {
				this.priceNew = json.getString("priceNew");
			}
			if (json.has("price")) {
				this.price = json.getDouble("price");
			}
			if (json.has("priceUsd")) {
				this.priceUsd = json.getDouble("priceUsd");
			}
			if (json.has("special")) {
				this.special = json.getBoolean("special");
			}
			if (json.has("desc")) {
				this.desc = json.getString("desc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null strings are dropped from the output, while day, both prices and special are always
	 * written. A NaN or infinite price makes put throw, so the result is null.
	 */
	private JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("id", this.id);
			json.put("name", this.name);
			json.put("day", this.day);
			json.put("priceOld", this.priceOld);
			json.put("priceNew", this.priceNew);
			json.put("price", this.price);
			json.put("priceUsd", this.priceUsd);
			json.put("special", this.special);
			json.put("desc", this.desc);
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

	/**
	 * Products whose toJson is null are skipped, and an empty list gives "[]".
	 */
	public static String toJsonArray(List list) {
		JSONArray array = new JSONArray();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			ProductVo product = (ProductVo) iterator.next();
			if (product.toJson() != null) {
				array.put(product.toJson());
			}
		}

		return array.toString();
	}
}
