/*
 * Holds a permission's name and description and carries them across Android Parcels, with
 * writeToParcel and CREATOR using the same field order.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A permission an app asks for: its name and what it allows.
 */
public class AppPermission implements Parcelable {

	private final String name;
	private final String description;

	public AppPermission(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		// Falls back to the bare name when the description is null or empty; e.g. name "A" with
		// description "b" gives "A (b)".
		return description == null || description.length() == 0 ? name : name + " (" + description + ")";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(description);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AppPermission> CREATOR = new Parcelable.Creator<AppPermission>() {
		@Override
		public AppPermission createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first string read becomes the name,
			// matching the order writeToParcel wrote them.
			return new AppPermission(in.readString(), in.readString());
		}

		@Override
		public AppPermission[] newArray(int size) {
			return new AppPermission[size];
		}
	};
}
