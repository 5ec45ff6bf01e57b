/*
 * Parses the home-screen payload into ad flags, user, locations, products, version, activity and
 * notice. The lists are created first and are never null, and the booleans default to false. One
 * try block covers the whole parse, so the first failing key stops everything after it in this
 * order. For example, a malformed "locations" array leaves products, version, activity and notice
 * at their defaults, though locations read before the failure are kept.
 */
package org.galvovel.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeDataVo extends BaseVo {
	public boolean fullAd;
	public boolean nativeAd;
	public UserVo user;
	public List locations;
	public List products;
	public ActivityVo activity;
	public AppVersion version;
	public String notice;

	public HomeDataVo() {
		this.locations = new ArrayList();
		this.products = new ArrayList();
	}

	public HomeDataVo(JSONObject json) {
		this.locations = new ArrayList();
		this.products = new ArrayList();
		try {
			if (json.has("fullAd")) {
				this.fullAd = json.getBoolean("fullAd");
			}
			if (json.has("nativeAd")) {
				this.nativeAd = json.getBoolean("nativeAd");
			}
			if (json.has("user")) {
				this.user = new UserVo(json.getJSONObject("user"));
			}

			int i;
			JSONArray array;
			if (json.has("locations")) {
				array = json.getJSONArray("locations");

				for (i = 0; i < array.length(); ++i) {
					this.locations.add(new LocationVo(array.getJSONObject(i)));
				}
			}

			if (json.has("products")) {
				array = json.getJSONArray("products");

				for (i = 0; i < array.length(); ++i) {
					this.products.add(new ProductVo(array.getJSONObject(i)));
				}
			}

			if (json.has("version")) {
				this.version = new AppVersion(json.getJSONObject("version"));
			}

			if (json.has("activity")) {
				this.activity = new ActivityVo(json.getJSONObject("activity"));
			}

			if (json.has("notice")) {
				this.notice = json.getString("notice");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
