/*
 * Rebuilds GatewayVo objects from a Parcel and allocates GatewayVo arrays for unparcelling.
 */
package org.galvovel.core.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GatewayVoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new GatewayVo(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new GatewayVo[size];
	}
}
