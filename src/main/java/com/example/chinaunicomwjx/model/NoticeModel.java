/*
 * Holds static state shared by every caller: a Notice list, a map of Notice lists keyed by string,
 * and an update flag. setNoticeList swaps the list reference without copying it, so callers
 * holding the old list no longer see the current one.
 */
package com.example.chinaunicomwjx.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 界面数据初始化类
 *
 */
public class NoticeModel{

	private static ArrayList<Notice> noticeList=new ArrayList<Notice>();;
	public static Map <String,ArrayList<Notice>> noticeMap=new HashMap <String,ArrayList<Notice>>();
	private static Boolean isNoticeUpdated=false;
	
	public static void setNoticeList(ArrayList<Notice> noticeList){
		NoticeModel.noticeList=noticeList;
	}
	public static ArrayList<Notice> getNoticeList(){
		return NoticeModel.noticeList;
	}

	public static void setIsNoticeUpdated(Boolean isNoticeUpdated){
		NoticeModel.isNoticeUpdated=isNoticeUpdated;
	}
	public static Boolean getIsNoticeUpdated(){
		return NoticeModel.isNoticeUpdated;
	}
}
