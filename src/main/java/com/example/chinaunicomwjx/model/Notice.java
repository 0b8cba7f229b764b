/*
 * Carries one notice's text, sender, creation time, image and attachment fields between screens as
 * a Parcel. writeToParcel writes the nine strings in constructor-argument order, and the private
 * Parcel constructor passes nine reads straight into the public constructor. Because of this, the
 * field order in writeToParcel and the argument order of the constructor must stay identical.
 */
package com.example.chinaunicomwjx.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A single notice, passed between components as a Parcel. thumb and orgimg are JSON arrays of
 * image URLs in the same order.
 */
public class Notice implements Parcelable {
	private String title;
	private String content;
	private String clazz;
	private String school;
	private String senduser;
	private String create;
	private String thumb;
	private String orgimg;
	private String attachment; // 文件下载链接

	public Notice(String title, String content, String clazz, String school,
			String senduser, String create, String thumb, String orgimg,
			String attachment) {
		this.title = title;
		this.content = content;
		this.clazz = clazz;
		this.school = school;
		this.senduser = senduser;
		this.create = create;
		this.thumb = thumb;
		this.orgimg = orgimg;
		this.attachment = attachment;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getSenduser() {
		return senduser;
	}
	public String getCreate() {
		return create;
	}
	public String getThumb() {
		return thumb;
	}
	public String getOrgimg() {
		return orgimg;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is title, content, clazz, school, senduser, create, thumb, orgimg,
		// attachment, which is exactly the parameter order of the public constructor.
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(clazz);
		dest.writeString(school);
		dest.writeString(senduser);
		dest.writeString(create);
		dest.writeString(thumb);
		dest.writeString(orgimg);
		dest.writeString(attachment);
	}
	private Notice(Parcel in) {
		// Java evaluates these arguments left to right, so the nine reads arrive in the order
		// writeToParcel wrote them.
		this(in.readString(), in.readString(), in.readString(), in.readString(),
				in.readString(), in.readString(), in.readString(), in.readString(),
				in.readString());
	}
	public static final Parcelable.Creator<Notice> CREATOR = new Parcelable.Creator<Notice>() {
		public Notice createFromParcel(Parcel source) {
			return new Notice(source);
		}
		public Notice[] newArray(int size) {
			return new Notice[size];
		}
	};
}
