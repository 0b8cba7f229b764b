/*
 * Mutable holder for one posted entry: a head image url, title, sender, send time, content and a
 * list of PhotosPhotoModel images. Unlike its image items, this class does not implement
 * Parcelable. The no-argument constructor leaves every field null, including the list.
 */
package com.example.chinaunicomwjx.model;

import java.util.ArrayList;

public class PhotosParentsModel {
	
	private String headImgUrl;						//头像的url
	private String title;							//内容的标题
	private String sendUser;						//发布人信息
	private String sendTime;						//活动发布时间
	private String content;							//活动内容
	private ArrayList<PhotosPhotoModel> activityImgList;  //图片相册
	
	public void setHeadImgUrl(String headImgUrl){
		this.headImgUrl=headImgUrl;
	}
	public String getHeadImgUrl(){
		return this.headImgUrl;
	}
	
	public void setTitle(String title){
		this.title=title;
	}
	public String getTitle(){
		return this.title;
	}
	
	public void setSendUser(String sendUser){
		this.sendUser=sendUser;
	}
	public String getSendUser(){
		return this.sendUser;
	}
	
	public void setSendTime(String sendTime){
		this.sendTime=sendTime;
	}
	public String getSendTime(){
		return this.sendTime;
	}
	
	public void setContent(String content){
		this.content=content;
	}
	public String getContent(){
		return this.content;
	}
	
	/**
	 * Stores the caller's list by reference, accepting null and empty lists as given.
	 */
	public void setActivityImgList(ArrayList<PhotosPhotoModel> list)
    {
        this.activityImgList = list;
    }

    public ArrayList<PhotosPhotoModel> getActivityImgList()
    {
        return this.activityImgList;
    }
	
	public PhotosParentsModel(){
		
	}

	/**
	 * Sets all six fields. The image list is kept by reference, not copied, so the caller's later
	 * edits show here.
	 */
	public PhotosParentsModel(String headImgUrl,String title,String sendUser,String sendTime,String content,ArrayList<PhotosPhotoModel> activityImgList){
		this.headImgUrl=headImgUrl;   //头像的url
		this.title=title;   //内容的标题
		this.sendUser=sendUser;
		this.sendTime=sendTime;
		this.content=content;
		this.activityImgList=activityImgList;
	}
}
