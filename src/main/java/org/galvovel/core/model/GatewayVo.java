/*
 * Carries one gateway host, filled from a JSON object's host key or from a Parcel. writeToParcel
 * writes it as a single string so CREATOR can rebuild it.
 */
package org.galvovel.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A VPN gateway the server handed out; host may carry a port ("host:port").
 */
public final class GatewayVo extends BaseVo implements Parcelable {
	public static final Parcelable.Creator CREATOR = new GatewayVoCreator();
	public String host;

	public GatewayVo() {
	}

	public GatewayVo(JSONObject json) {
		try {
			if (json.has("host")) {
				this.host = json.getString("host");
			}
		} catch (Exception e) {
			// A failed read is printed and leaves host null, instead of throwing to the caller.
			e.printStackTrace();
		}
	}

	/**
	 * Reads the one string that writeToParcel wrote; the two must stay matched.
	 */
	GatewayVo(Parcel source) {
		this.host = source.readString();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.host);
	}
}
