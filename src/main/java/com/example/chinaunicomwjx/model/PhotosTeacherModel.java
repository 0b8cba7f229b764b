/*
 * Mutable holder for one album: a cover url, title, photo count, send time, image list, and
 * teacher and album ids. The five-argument constructor leaves teacherId and albumId null, while
 * the seven-argument constructor sets every field. sum is kept as a primitive int, so the
 * no-argument constructor gives 0, not null.
 */
package com.example.chinaunicomwjx.model;

import java.util.ArrayList;

/**
 * 	显示老师相册内容的Model
 *
 */
public class PhotosTeacherModel {
	
	private String coverUrl;						//封面图片url
	private String title;							//内容的标题
	private int sum;								//照片总数
	private String sendTime;						//活动发布时间
	private ArrayList<PhotosPhotoModel> activityImgList;  //图片相册
	private String teacherId;
	private String albumId;
	
	public void setCoverUrl(String coverUrl){
		this.coverUrl=coverUrl;
	}
	public String getCoverUrl(){
		return this.coverUrl;
	}
	
	public void setTitle(String title){
		this.title=title;
	}
	public String getTitle(){
		return this.title;
	}
	
	/**
	 * sum is set independently of activityImgList, and nothing here keeps it equal to the list's
	 * size. getSum boxes the int, so it never returns null.
	 */
	public void setSum(int sum){this.sum=sum;}
	public Integer getSum(){
		return this.sum;
	}
	
	public void setSendTime(String sendTime){
		this.sendTime=sendTime;
	}
	public String getSendTime(){
		return this.sendTime;
	}

	/**
	 * Stores the caller's list by reference, without copying it.
	 */
	public void setActivityImgList(ArrayList<PhotosPhotoModel> list)
    {
        this.activityImgList = list;
    }
    public ArrayList<PhotosPhotoModel> getActivityImgList()
    {
        return this.activityImgList;
    }

    public void setTeacherId(String teacherId){
		this.teacherId=teacherId;
	}
	public String getTeacherId(){
		return this.teacherId;
	}
	public void setAlbumId(String albumId){
		this.albumId=albumId;
	}
	public String getAlbumId(){
		return this.albumId;
	}

	public PhotosTeacherModel(){
		
	}
	/**
	 * 老师相册内容Model
	 * @param coverUrl 封面的url
	 * @param title	相册名称
	 * @param sum	照片数量
	 * @param sendTime	时间
	 * @param activityImgList  图片列表ArrayList
	 */
	public PhotosTeacherModel(String coverUrl,String title,int sum,String sendTime,ArrayList<PhotosPhotoModel> activityImgList){
		this.coverUrl=coverUrl;
		this.title=title;
		this.sum=sum;
		this.sendTime=sendTime;
		this.activityImgList=activityImgList;
	}

	/**
	 * Same as the five-argument constructor, plus teacherId and albumId.
	 */
	public PhotosTeacherModel(String coverUrl,String title,int sum,String sendTime,ArrayList<PhotosPhotoModel> activityImgList,String teacherId,String albumId){
		this.coverUrl=coverUrl;
		this.title=title;
		this.sum=sum;
		this.sendTime=sendTime;
		this.activityImgList=activityImgList;
		this.teacherId=teacherId;
		this.albumId=albumId;
	}
}
