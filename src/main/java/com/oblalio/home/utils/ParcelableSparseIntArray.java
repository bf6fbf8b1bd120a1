/*
 * Lets a SparseIntArray of per-item heights travel in a Parcel or Bundle by writing its size and
 * then each key/value pair.
 */
package com.oblalio.home.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

/**
 * 可以放进 Bundle 的 SparseIntArray（保存列表每个 item 的高度）。
 */
public class ParcelableSparseIntArray extends SparseIntArray implements Parcelable {

	public ParcelableSparseIntArray() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Layout is the count, then key and value for each entry in ascending key order; e.g.
		// {3:120, 7:80} writes 2, 3, 120, 7, 80.
		int size = size();
		dest.writeInt(size);
		for (int i = 0; i < size; i++) {
			dest.writeInt(keyAt(i));
			dest.writeInt(valueAt(i));
		}
	}

	public static final Parcelable.Creator<ParcelableSparseIntArray> CREATOR = new Parcelable.Creator<ParcelableSparseIntArray>() {
		@Override
		public ParcelableSparseIntArray createFromParcel(Parcel source) {
			ParcelableSparseIntArray array = new ParcelableSparseIntArray();
			// Reads back in the same order writeToParcel wrote, so both sides must change
			// together.
			int size = source.readInt();
			for (int i = 0; i < size; i++) {
				int key = source.readInt();
				array.put(key, source.readInt());
			}
			return array;
		}

		@Override
		public ParcelableSparseIntArray[] newArray(int size) {
			return new ParcelableSparseIntArray[size];
		}
	};
}
