/*
 * Rebuilds UserVo objects from a Parcel and allocates UserVo arrays of the requested size for
 * Parcelable.
 */
package org.galvovel.core.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserVoCreator implements Parcelable.Creator {

  @Override
  public UserVo createFromParcel(Parcel source) {
    return new UserVo(source);
  }

  @Override
  public UserVo[] newArray(int size) {
    return new UserVo[size];
  }
}
