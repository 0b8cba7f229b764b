/*
 * Holds one chat contact and lets it pass between components as a Parcel. writeToParcel and the
 * private Parcel constructor must handle the five fields in the same order, or values land in the
 * wrong fields.
 */
package com.example.chinaunicomwjx.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A chat contact: fId is the mobile number used as the IM user id. */
public class Friend implements Parcelable {
	private String fId;
	private String fName;
	private String fPname;
	private String portrait;
	private int isTeacher;

	public Friend() {
	}
	public String getfId() {
		return fId;
	}
	public void setfId(String fId) {
		this.fId = fId;
	}
	public String getfName() {
		return fName;
	}
	public void setfName(String fName) {
		this.fName = fName;
	}
	public void setfPname(String fPname) {
		this.fPname = fPname;
	}
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public void setIsTeacher(int isTeacher) {
		this.isTeacher = isTeacher;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order fId, fName, fPname, portrait, isTeacher is the format the Parcel
		// constructor reads back, so a new field must go in at the same position in both.
		dest.writeString(fId);
		dest.writeString(fName);
		dest.writeString(fPname);
		dest.writeString(portrait);
		dest.writeInt(isTeacher);
	}
	private Friend(Parcel in) {
		fId = in.readString();
		fName = in.readString();
		fPname = in.readString();
		portrait = in.readString();
		isTeacher = in.readInt();
	}
	public static final Parcelable.Creator<Friend> CREATOR = new Parcelable.Creator<Friend>() {
		public Friend createFromParcel(Parcel source) {
			return new Friend(source);
		}
		public Friend[] newArray(int size) {
			return new Friend[size];
		}
	};
}
