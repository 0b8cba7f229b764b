/*
 * Plain holder for a title, content, send time and sender, plus a highLight flag that starts
 * false. The three-argument constructor leaves senduser null. No constructor sets highLight, so it
 * changes only through setHighLight.
 */
package com.example.chinaunicomwjx.model;

public class NoticeHomeworkModel {

    private String title;
    private String content;
    private String sendtime;
    private String senduser;
    
    private Boolean highLight=false;

    public NoticeHomeworkModel(){    	
    }
    
    public NoticeHomeworkModel(String title, String content,String sendtime) {
	    this.title = title;
	    this.content = content;
	    this.sendtime=sendtime;
    }
    
    public NoticeHomeworkModel(String title, String content, String sendtime,String senduser) {
	    this.title = title;
	    this.content = content;
	    this.sendtime=sendtime;
	    this.senduser=senduser;
    }


    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
    	return this.title;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public String getContent() {
    	return this.content;
    }
    
    public void setSendtime(String sendtime){
    	this.sendtime=sendtime;
    }
    public String getSendtime(){
    	return this.sendtime;
    }
    
    public void setSenduser(String senduser) {
        this.senduser = senduser;
    }
    public String getSenduser() {
    	return this.senduser;
    }
    
    /**
     * Accepts null, so getHighLight can return null afterward despite the false default.
     */
    public void setHighLight(Boolean highLight){
    	this.highLight=highLight;
    }
    public Boolean getHighLight(){
    	return this.highLight;
    }
}
