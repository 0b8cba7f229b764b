/*
 * Holds one picture's full-size and thumbnail urls, an Integer id and an isNet flag that starts
 * true, and implements Parcelable. Only pic, thumPic and id go through the Parcel. Because isNet
 * is not written, an instance rebuilt through CREATOR always has isNet true, whatever the sender
 * held.
 */
package com.example.chinaunicomwjx.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 	显示相册内具体图片内容的Model
 *
 */
public class PhotosPhotoModel implements Parcelable{
	private String pic;
	private String thumPic;
	private Integer id;
	private Boolean isNet=true;
	
	public void setPic(String pic){
		this.pic=pic;
	}
	public String getPic(){
		return this.pic;
	}
	
	public void setThumPic(String thumPic){
		this.thumPic=thumPic;
	}
	public String getThumPic(){
		return this.thumPic;
	}

	public void setId(Integer id){this.id=id;}
	public Integer getId(){
		return this.id;
	}
	/**
	 * This flag is set here only; writeToParcel does not carry it across a parcel round trip.
	 */
	public void setIsNet(Boolean isNet){this.isNet=isNet;}
	public Boolean getIsNet(){
		return this.isNet;
	}
	
	public PhotosPhotoModel(){
		
	}
	
	public PhotosPhotoModel(String pic,String thumPic,Integer id){
		this.pic=pic;
		this.thumPic=thumPic;
		this.id=id;
	}
	@Override
	public int describeContents() {
		
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pic);
		dest.writeString(thumPic);
		// writeInt unboxes id, so id must be non-null before parceling. An instance from the
		// no-argument constructor would throw NullPointerException here.
		dest.writeInt(id);
	}
	
	public PhotosPhotoModel(Parcel parcel){
		this.pic=parcel.readString();
		this.thumPic=parcel.readString();
		this.id=parcel.readInt();
	}
	public static final Parcelable.Creator<PhotosPhotoModel> CREATOR = new Parcelable.Creator<PhotosPhotoModel>() {
		public PhotosPhotoModel createFromParcel(Parcel in) {
			return new PhotosPhotoModel(in);
		}
		public PhotosPhotoModel[] newArray(int size) {
			return new PhotosPhotoModel[size];
		}
	};
}
