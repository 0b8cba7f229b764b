/*
 * Data record for one homework item made of string fields, with getters and setters, that
 * implements Parcelable. The two public constructors differ only in attachment, which the
 * ten-argument one leaves null. writeToParcel and the private Parcel constructor move all eleven
 * strings in the same order, attachment included, so a round trip keeps every field.
 */
package com.example.chinaunicomwjx.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Homework implements Parcelable {
	private String finish;
	private String title;
	private String content;
	private String create;
	private String senduser;
	private String clazz;
	private String school;
	private String url;
	private String orgimg;
	private String audio;
	private String attachment; // 文件下载链接
	
	public String getOrgimg() {
		return orgimg;
	}
	public void setOrgimg(String orgimg) {
		this.orgimg = orgimg;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSenduser() {
		return senduser;
	}
	public void setSenduser(String senduser) {
		this.senduser = senduser;
	}
	public String getClazz() {
		return clazz;
	}
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
	public String getCreate() {
		return create;
	}
	public void setCreate(String create) {
		this.create = create;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
	public String getAttachment() {
		return attachment;
	}
	/**
	 * The createtime argument is stored in the field named create. Attachment is not a parameter
	 * here and stays null.
	 */
	public Homework(String finish, String title, String content,
			String createtime, String senduser, String clazz, String school,
			String url,String orgimg, String audio){
		super();
		this.finish = finish;
		this.title = title;
		this.content = content;
		this.create = createtime;
		this.senduser = senduser;
		this.clazz = clazz;
		this.school = school;
		this.url = url;
		this.orgimg = orgimg;
		this.audio = audio;
	}
	/**
	 * Same assignments as the ten-argument constructor, plus attachment.
	 */
	public Homework(String finish, String title, String content,
			String createtime, String senduser, String clazz, String school,
			String url, String orgimg,String audio,String attachment){
		super();
		this.finish = finish;
		this.title = title;
		this.content = content;
		this.create = createtime;
		this.senduser = senduser;
		this.clazz = clazz;
		this.school = school;
		this.url = url;
		this.orgimg = orgimg;
		this.audio = audio;
		this.attachment = attachment;
	}
	public Homework() {
		super();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes from finish first to attachment last, and the private constructor must read in this
	 * same order. Null strings are allowed, since writeString records null and readString returns
	 * it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(finish);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(create);
		dest.writeString(senduser);
		dest.writeString(clazz);
		dest.writeString(school);
		dest.writeString(url);
		dest.writeString(orgimg);
		dest.writeString(audio);
		dest.writeString(attachment);
	}
    /**
     * Each readString matches the writeString at the same position in writeToParcel. Reordering
     * either side swaps field values without any error.
     */
    private Homework(Parcel in){
    	this.finish=in.readString();
    	this.title=in.readString();
    	this.content=in.readString();
    	this.create=in.readString();
    	this.senduser=in.readString();
    	this.clazz=in.readString();
    	this.school=in.readString();
    	this.url=in.readString();
    	this.orgimg=in.readString();
    	this.audio=in.readString();
    	this.attachment=in.readString();
    }   
  
    /**
     * Android looks up this public static field to unmarshal Homework, and it forwards to the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<Homework> CREATOR = new Parcelable.Creator<Homework>() {  
        public Homework createFromParcel(Parcel source) {  
            return new Homework(source);  
        }  
          
        public Homework[] newArray(int size) {  
            return new Homework[size];  
        }  
    }; 
    
	public String getFinish() {
		return finish;
	}
	public void setFinish(String finish) {
		this.finish = finish;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
}
