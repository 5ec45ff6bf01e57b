/*
 * Holds the user's username, password and channel. The object is built from server JSON or a
 * Parcel, and toJsonString turns it back into JSON. Reading and writing the Parcel both use the
 * order username, password, channel.
 */
package org.galvovel.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The registered user: the credentials sent with every request and the user's channel.
 */
public final class UserVo extends BaseVo implements Parcelable {
	public static final Parcelable.Creator CREATOR = new UserVoCreator();
	public String username;
	/**
	 * Sent as is in the password parameter of every authenticated request.
	 */
	public String password;
	public String channel;

	public UserVo() {
	}

	/**
	 * Missing keys leave fields null. A parse error keeps the fields read before it.
	 */
	public UserVo(JSONObject json) {
		try {
			if (json.has("username")) {
				this.username = json.getString("username");
			}
			if (json.has("password")) {
				this.password = json.getString("password");
			}
			if (json.has("channel")) {
				this.channel = json.getString("channel");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must read in exactly the order writeToParcel writes, so adding a field means changing both
	 * methods.
	 */
	UserVo(Parcel source) {
		this.username = source.readString();
		this.password = source.readString();
		this.channel = source.readString();
	}

	/**
	 * Null fields are left out. Returns null if building fails.
	 */
	public final String toJsonString() {
		try {
			JSONObject json = new JSONObject();
			json.put("username", this.username);
			json.put("password", this.password);
			json.put("channel", this.channel);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.username);
		dest.writeString(this.password);
		dest.writeString(this.channel);
	}
}
