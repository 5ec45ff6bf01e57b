/*
 * Process-wide store for app preferences kept in one SharedPreferences file, plus in-memory copies
 * of the allowed-app set and the gateway list. getInstance creates the single instance, and the
 * static chooseLocation and saveCurrentLocation use that instance, so getInstance must have run
 * first. Allowed apps persist as one "@@"-joined string and gateways as one ";"-joined string,
 * each split back on read. Writes go through commit, except setBatterySaveSkip, which uses apply.
 */
package org.galvovel.core.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import org.galvovel.core.util.BuildInfo;
import org.galvovel.core.util.InstalledAppProvider;

public final class AppSettings {
	public SharedPreferences prefs;
	private Context context;
	private static AppSettings instance;

	/**
	 * A synchronized set, so any iteration must hold its lock, as saveAllowedApps does. It is
	 * loaded once in the constructor and afterwards changes only in memory until saveAllowedApps
	 * runs.
	 */
	public Set allowedApps = Collections.synchronizedSet(new HashSet());
	/**
	 * Filled by the first getGateways call that finds no API host. Later calls return it
	 * unchanged, so gateways added or replaced afterwards are not seen by getGateways in this
	 * instance.
	 */
	private List cachedGateways = new ArrayList();

	private AppSettings(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("ship_preference", Context.MODE_MULTI_PROCESS);
		String savedAllowApps = this.prefs.getString("KEY_ALLOW_APPS", "");
		allowedApps.addAll(parseAppSet(savedAllowApps));
	}

	/**
	 * The context from the first call is kept for the life of the process, and contexts passed
	 * later are ignored.
	 */
	public static synchronized AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context);
		}
		return instance;
	}

	/**
	 * Matches on LocationVo.equals, which compares the location code, then saves the pick. For
	 * example, a saved "b" with list [a, b] gives b, and a saved "z" gives a, the first entry. An
	 * empty list gives null and saves nothing.
	 */
	public static LocationVo chooseLocation(List locations) {
		String currentLocation = instance.getCurrentLocation();
		LocationVo searchItem = new LocationVo();
		searchItem.location = currentLocation;
		LocationVo chosenLocation = null;
		if (locations.contains(searchItem)) {
			chosenLocation = (LocationVo) locations.get(locations.indexOf(searchItem));
		} else if (locations.size() > 0) {
			chosenLocation = (LocationVo) locations.get(0);
		}

		if (chosenLocation != null) {
			saveCurrentLocation(chosenLocation);
		}
		return chosenLocation;
	}

	public static void saveCurrentLocation(LocationVo location) {
		if (location != null) {
			AppSettings settings = instance;
			String currentLocation = location.location;
			String currentLocationName = location.name;
			Editor editor = settings.prefs.edit();
			editor.putString("KEY_CURRENT_LOCATION", currentLocation);
			editor.putString("KEY_CURRENT_LOCATION_NAME", currentLocationName);
			editor.commit();
		}
	}

	private static Set parseAppSet(String appStr) {
		Set result = new HashSet();
		if (appStr != null) {
			String[] segments = appStr.split("@@");
			for (String segment : segments) {
				if (segment.length() > 0) {
					result.add(segment);
				}
			}
		}
		return result;
	}

	/**
	 * For example, [x, y] gives "x;y", and an empty list gives "".
	 */
	private static String joinGateways(List gateways) {
		StringBuilder serialized = new StringBuilder("");
		Iterator gatewayIterator = gateways.iterator();

		while (gatewayIterator.hasNext()) {
			String gateway = (String) gatewayIterator.next();
			if (serialized.length() > 0) {
				serialized.append(";");
			}

			serialized.append(gateway);
		}

		return serialized.toString();
	}

	private List getStoredGateways() {
		String stored = this.prefs.getString("KEY_API_GATEWAY", "");
		List gateways = new ArrayList();
		if (stored != null) {
			String[] parts = stored.split(";");
			for (String gateway : parts) {
				if (gateway.length() > 0) {
					gateways.add(gateway);
				}
			}
		}

		return gateways;
	}

	/**
	 * Returns null when nothing is stored or when the stored JSON fails to parse.
	 */
	public final AppVersion getVersion() {
		AppVersion version = null;
		String versionJSON = this.prefs.getString("KEY_VERSION", null);
		if (versionJSON != null) {
			try {
				JSONObject json = new JSONObject(versionJSON);
				version = new AppVersion(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return version;
	}

	public final void setChannel(String channel) {
		Editor editor = this.prefs.edit();
		editor.putString("KEY_CHANNEL", channel);
		editor.commit();
	}

	/**
	 * Saves the user JSON and the username in two separate commits. The channel is saved only when
	 * non-empty, so an empty one keeps the previous channel.
	 */
	public final void saveUser(UserVo user) {
		if (user != null) {
			Editor editor = this.prefs.edit();
			editor.putString("KEY_USERVO", user.toJsonString());
			editor.commit();
			String username = user.username;
			editor = this.prefs.edit();
			editor.putString("KEY_USERNAME", username);
			editor.commit();
			String channel = user.channel;
			if (channel != null && channel.length() > 0) {
				setChannel(channel);
			}
		}
	}

	public final void setFullAd(boolean fullAd) {
		Editor editor = prefs.edit();
		editor.putBoolean("KEY_FULL_AD", fullAd);
		editor.commit();
	}

	public final UserVo getUser() {
		UserVo user = null;
		String userJSON = this.prefs.getString("KEY_USERVO", null);
		if (userJSON != null) {
			try {
				JSONObject json = new JSONObject(userJSON);
				user = new UserVo(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	/**
	 * Skipped on the "apptest" channel. Each new gateway is inserted at the front, which reverses
	 * the input order, and the list is then cut to 5, dropping the oldest entries. For example,
	 * stored [s1, s2] plus [n1, n2] gives [n2, n1, s1, s2], and entries already stored keep their
	 * place.
	 */
	public final void addGateways(List gateways) {
		if (!"apptest".equals(BuildInfo.getChannel(this.context))) {
			List saved = getStoredGateways();
			Iterator gatewayIterator = gateways.iterator();
			while (gatewayIterator.hasNext()) {
				String gateway = (String) gatewayIterator.next();
				if (!saved.contains(gateway)) {
					saved.add(0, gateway);
				}
			}

			if (saved.size() > 5) {
				saved = saved.subList(0, 5);
			}

			Editor editor = this.prefs.edit();
			editor.putString("KEY_API_GATEWAY", joinGateways(saved));
			editor.commit();
		}
	}

	/**
	 * Never returns null: a missing or unreadable value yields an empty list.
	 */
	public final List getLocationList() {
		String listStr = prefs.getString("KEY_LOCATION_LIST", null);
		List list = null;
		if (listStr != null) {
			try {
				list = LocationVo.parseList(listStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (list == null) {
			list = new ArrayList();
		}

		return list;
	}

	public final void setNativeAd(boolean nativeAd) {
		Editor editor = this.prefs.edit();
		editor.putBoolean("KEY_NATIVE_AD", nativeAd);
		editor.commit();
	}

	/**
	 * Stored entries absent from the input come first, then the input in order, without duplicates
	 * and with no size cap or channel check. For example, stored [a, b, c] with input [d, c] gives
	 * [a, b, d, c].
	 */
	public final void replaceGateways(List gateways) {
		List saved = getStoredGateways();
		List newGateways = new ArrayList();
		Iterator gatewayIterator = saved.iterator();

		String gateway;
		while (gatewayIterator.hasNext()) {
			gateway = (String) gatewayIterator.next();
			if (!gateways.contains(gateway)) {
				newGateways.add(gateway);
			}
		}

		gatewayIterator = gateways.iterator();

		while (gatewayIterator.hasNext()) {
			gateway = (String) gatewayIterator.next();
			if (!newGateways.contains(gateway)) {
				newGateways.add(gateway);
			}
		}

		Editor editor = this.prefs.edit();
		editor.putString("KEY_API_GATEWAY", joinGateways(newGateways));
		editor.commit();
	}

	public final void setSmartProxyEnable(boolean enable) {
		Editor editor = this.prefs.edit();
		editor.putBoolean("KEY_SMART_PROXY_ENABLE", enable);
		editor.commit();
	}

	public final String getCurrentLocation() {
		return prefs.getString("KEY_CURRENT_LOCATION", null);
	}

	public final void setBatterySaveSkip(boolean skip) {
		Editor editor = this.prefs.edit();
		editor.putBoolean("KEY_BATTERY_SAVE_SKIP", skip);
		editor.apply();
	}

	public final String getCurrentLocationName() {
		return prefs.getString("KEY_CURRENT_LOCATION_NAME", null);
	}

	/**
	 * Without an API host, the first call on the "apptest" channel caches a single built-in host;
	 * otherwise it builds the built-in list and appends stored gateways. That first call returns a
	 * separate list, while later calls return the cache itself.
	 */
	public final List getGateways() {
		List gateways;
		// The API host setting, when present, replaces every built-in and stored gateway.
		String apiHost = this.prefs.getString("KEY_API_HOST", null);
		if (apiHost != null) {
			gateways = new ArrayList();
			gateways.add(apiHost);
			return gateways;
		}
		if (this.cachedGateways.size() > 0) {
			gateways = this.cachedGateways;
		} else {
			gateways = new ArrayList();
			if ("apptest".equals(BuildInfo.getChannel(this.context))) {
				gateways.add("203.0.113.1");
			} else {
				if (!gateways.contains("gateway-a.example")) {
					gateways.add("gateway-a.example");
				}

				if (!gateways.contains("gateway-b.example")) {
					gateways.add("gateway-b.example");
				}

				if (!gateways.contains("gateway-c.example")) {
					gateways.add("gateway-c.example");
				}

				if (!gateways.contains("gateway-d.example")) {
					gateways.add("gateway-d.example");
				}

				if (!gateways.contains("203.0.113.2")) {
					gateways.add("203.0.113.2");
				}

				if (!gateways.contains("203.0.113.3")) {
					gateways.add("203.0.113.3");
				}

				// Only the built-ins are shuffled, so stored gateways always follow them in their
				// saved order.
				Collections.shuffle(gateways);
				List stored = getStoredGateways();
				Iterator storedGatewayIterator = stored.iterator();

				while (storedGatewayIterator.hasNext()) {
					String gateway = (String) storedGatewayIterator.next();
					if (!gateways.contains(gateway)) {
						gateways.add(gateway);
					}
				}
			}

			this.cachedGateways.clear();
			this.cachedGateways.addAll(gateways);
		}

		return gateways;
	}

	/**
	 * Defaults to true when never set.
	 */
	public final boolean isShowPurchase() {
		return prefs.getBoolean("KEY_SHOW_PURCHASE", true);
	}

	/**
	 * Joins with "@@" to match parseAppSet, holding the set's lock while iterating.
	 */
	public final void saveAllowedApps() {
		Editor editor = prefs.edit();
		Set appSet = allowedApps;
		StringBuilder packages = new StringBuilder("");
		synchronized (appSet) {
			for (Iterator iterator = appSet.iterator(); iterator.hasNext(); ) {
				String packageName = (String) iterator.next();
				if (packages.length() > 0) {
					packages.append("@@");
				}
				packages.append(packageName);
			}
		}
		editor.putString("KEY_ALLOW_APPS", packages.toString());
		editor.commit();
	}

	/**
	 * Adds every installed package to the current set without removing any, then persists the
	 * union.
	 */
	public final void loadAllowedApps() {
		Set installedApps = InstalledAppProvider.getPackageNames(context);
		Iterator itor = installedApps.iterator();
		while (itor.hasNext()) {
			allowedApps.add(itor.next());
		}
		saveAllowedApps();
	}

	public final boolean isSmartProxyEnabled() {
		return this.prefs.getBoolean("KEY_SMART_PROXY_ENABLE", false);
	}

	/**
	 * Requires both the smart-proxy flag and at least one allowed app.
	 */
	public final boolean isSmartRouteActive() {
		return this.isSmartProxyEnabled() && this.allowedApps.size() > 0;
	}
}
