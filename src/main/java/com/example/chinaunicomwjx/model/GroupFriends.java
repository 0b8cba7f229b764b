/*
 * Groups a list of Friend objects under a group id, a group name and a portrait string, and
 * implements Parcelable. On the wire the friend list is a Parcelable array placed between the id
 * and the name. The private Parcel constructor reads it back in that same position and copies it
 * into a fresh ArrayList.
 */
package com.example.chinaunicomwjx.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GroupFriends implements Parcelable {
	private String groupname;
	private String groupid;
	private ArrayList<Friend> friends;
	private String portrait;
	
	public GroupFriends(String groupid,
			ArrayList<Friend> friends, String groupname,String portrait) {
		super();
		this.groupid = groupid;
		this.friends = friends;
		this.groupname = groupname;
		this.portrait=portrait;
	}

	public GroupFriends() {
		super();
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public ArrayList<Friend> getFriends() {
		return friends;
	}

	public void setFriends(ArrayList<Friend> friends) {
		this.friends = friends;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Private, so parcel data reaches this class only through CREATOR. Each element comes back
	 * typed as Parcelable and is cast to Friend, which matches writeToParcel writing a Friend[].
	 */
	private GroupFriends(Parcel in) {
		this.groupid=in.readString();
		Parcelable[] parcel = in
				.readParcelableArray(Friend.class.getClassLoader());
		this.friends=new ArrayList<Friend>();
		for(Parcelable parcelable:parcel){
			this.friends.add((Friend) parcelable);
		}
		this.groupname=in.readString();
		this.portrait=in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// friends must be non-null at this point because toArray is called on it. An empty list
		// writes an empty array and reads back as an empty ArrayList.
		dest.writeString(groupid);
		dest.writeParcelableArray(
				friends
						.toArray(new Friend[friends.size()]),
				flags);	
		dest.writeString(groupname);
		dest.writeString(portrait);
	}

	public static final Parcelable.Creator<GroupFriends> CREATOR = new Parcelable.Creator<GroupFriends>() {
		public GroupFriends createFromParcel(Parcel source) {
			return new GroupFriends(source);
		}

		public GroupFriends[] newArray(int size) {
			return new GroupFriends[size];
		}
	};
}
