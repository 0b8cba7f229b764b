/*
 * Holds one address book contact and passes it between screens as a Parcel. sortLetters is not a
 * constructor argument, so it is set afterwards with setSortLetters and travels as the fifth
 * string, after id, name, phoneNumber and headImgUrl.
 */
package com.example.chinaunicomwjx.model;

import android.os.Parcel;
import android.os.Parcelable;

/** An address book contact; sortLetters is the pinyin initial it is listed under. */
public class SortModel implements Parcelable {
	private String id;
	private String name;
	private String phoneNumber;
	private String headImgUrl;
	private String sortLetters;

	public SortModel(String id, String name, String phoneNumber, String headImgUrl) {
		this.id = id;
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.headImgUrl = headImgUrl;
	}
	public String getName() {
		return name;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getHeadImgUrl() {
		return headImgUrl;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(phoneNumber);
		dest.writeString(headImgUrl);
		dest.writeString(sortLetters);
	}
	private SortModel(Parcel in) {
		// The first four reads feed the constructor in written order; sortLetters must be read
		// only after them, matching its last place in writeToParcel.
		this(in.readString(), in.readString(), in.readString(), in.readString());
		sortLetters = in.readString();
	}
	public static final Parcelable.Creator<SortModel> CREATOR = new Parcelable.Creator<SortModel>() {
		public SortModel createFromParcel(Parcel source) {
			return new SortModel(source);
		}
		public SortModel[] newArray(int size) {
			return new SortModel[size];
		}
	};
}
