/*
 * Builds the request addresses for the school server. Most methods return a GET URL whose query
 * string is concatenated from their arguments. The post* builders instead return a map or an array
 * that carries the endpoint together with the form values. Most routes are prefixed with
 * Globals.DOMAIN, which is read afresh on each call, so every URL follows whatever value that
 * field holds at that moment; getIp uses Globals.Main_DOMAIN, and several methods return fixed
 * absolute addresses. The nested Notice, Comment and Homework classes supply the field-name keys
 * for the map builders, and no method here performs network I/O.
 */
package com.example.chinaunicomwjx.core;

import android.net.Uri;

import com.example.chinaunicomwjx.utils.UtilTime;

import java.util.Date;
import java.util.HashMap;

public class APIs {	
	
	/**
	 * Map key for the endpoint address. It shares the map with the form fields, so a field that is
	 * also named "url" would land on the same key and overwrite the address.
	 */
	public static final String URL = "url";
	
	/**
	 * Returns one map that mixes the endpoint, stored under URL, with five form fields keyed by
	 * the Notice names. Values are stored exactly as given, including null, because HashMap
	 * accepts null values.
	 */
	public static HashMap<String, String> postNotice(String title, String content, String schoolId, String sendId, String flag) {
        HashMap<String,String> hs = new HashMap<String, String>();
        String url = Globals.DOMAIN + "/index.php?r=web2/publish";
        hs.put(URL, url);
        hs.put(Notice.TITLE, title);
        hs.put(Notice.CONTENT, content);
        hs.put(Notice.SCHOOL_ID, schoolId);
        hs.put(Notice.SEND_ID, sendId);
        hs.put(Notice.FLAG, flag);
        return hs;
	}

    /**
     * Targets the same web2/publish route as postNotice. The two payloads differ only in their
     * field sets: this one adds finish time and course id, and flag is passed through unchanged.
     */
    public static HashMap<String, String> postHomework(String title, String content, String schoolid, String senduid, String finishtime,
                                    String courseid, String flag){
        HashMap<String, String> hs = new HashMap<String, String>();
        String url = Globals.DOMAIN + "/index.php?r=web2/publish";
        hs.put(URL, url);
        // Homework.TILE holds "title", so this writes the same key that postNotice uses for its
        // title.
        hs.put(Homework.TILE, title);
        hs.put(Homework.CONTENT, content);
        hs.put(Homework.SCHOOL_ID, schoolid);
        hs.put(Homework.SEND_ID, senduid);
        hs.put(Homework.FINISH_TIME, finishtime);
        hs.put(Homework.COURSE_ID, courseid);
        hs.put(Homework.FLAG, flag);
        return hs;
    }

    /**
     * Returns positional values rather than a map. Index 0 is the endpoint and indexes 1 to 8
     * follow the parameter order, so callers must read by position, and any reordering here
     * changes what they send.
     */
    public static String[] postInviteMessage(String sendid, String sender, String mobile_send, int istch_send,
                                             String student,String mobile_receive, String receiver,  int istch_receive) {
        String url = Globals.DOMAIN + "/index.php?r=webInterface/sendmsg";
        // The two teacher flags become decimal text: istch_send 1 gives "1" at index 4, and
        // istch_receive 0 gives "0" at index 8.
        String[] params = {url,sendid,sender,mobile_send,Integer.toString(istch_send),student,mobile_receive,receiver,Integer.toString(istch_receive)};
        return params;
    }

    /**
     * Arguments are appended without encoding, so they must already be URL-safe. For example,
     * schoolid "12", userid "7" and isTeacher 1 yield ...&schoolid=12&userid=7&isteacher=1.
     */
    public static String getHomeworkListUrl(String schoolid, String userid, int isTeacher){
        String url = Globals.DOMAIN + "index.php?r=webInterface/homework&schoolid=" +
                schoolid + "&userid=" + userid + "&isteacher=" + isTeacher;
        return url;
    }
	
	public static String getNoticeList(String schoolId, String userId, int isTeacher) {
        String url = Globals.DOMAIN + "index.php?r=webInterface/notice&schoolid=" + schoolId +
                "&userid=" + userId + "&isteacher=" + isTeacher;
        return url;
	}
	/**
	 * Same query parameters as getNoticeList, but sent to the noticetest route.
	 */
	public static String getNoticeList1(String schoolId, String userId, int isTeacher) {
        String url = Globals.DOMAIN + "index.php?r=webInterface/noticetest&schoolid=" + schoolId +
                "&userid=" + userId + "&isteacher=" + isTeacher;
        return url;
	}

    public static String getStudentList(String classid){
        String url = Globals.DOMAIN + "index.php?r=webInterface/students&classid=" + classid;
        return url;
    }

    public static String getInviteCount(String schoolid, String userid, int isteacher){
        String url = Globals.DOMAIN + "index.php?r=webInterface/schoolcheck&schoolid=" + schoolid + "&userid=" + userid + "&isteacher=" + isteacher;
        return url;
    }
    /**
     * The teacherId argument is sent under the generic userid parameter.
     */
    public static String getCommentList(String schoolId, String teacherId, int isTeacher) {
        String url = Globals.DOMAIN + "index.php?r=webInterface/comment&schoolid=" + schoolId +
                "&userid=" + teacherId + "&isteacher=" + isTeacher;
        return url;
    }
    
    /**
     * Inner class holding only compile-time constants, so its keys are read as APIs.Notice.TITLE
     * without any instance.
     */
    public  class Notice {
        public static final String TITLE = "title";
        public static final String CONTENT = "content";
        public static final String SCHOOL_ID = "schoolid";
        public static final String CLASS_ID = "classid";
        public static final String SEND_ID = "senduid";
        public static final String FLAG = "flag";
    }

 	/**
 	 * Unlike postNotice and postHomework, this posts to the webInterface/publish route.
 	 * studentIdList is a single string under the key "studentid", so the caller must already have
 	 * joined the ids into whatever list format the server expects.
 	 */
 	public static HashMap<String, String> postComment(String content, String schoolId, String classId,
 			String sendId, String studentIdList, String flag) {
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put(URL, Globals.DOMAIN + "index.php?r=webInterface/publish");
		hs.put(Comment.CONTENT, content);
		hs.put(Comment.SCHOOL_ID, schoolId);
		hs.put(Comment.CLASS_ID, classId);
		hs.put(Comment.SENDER_ID, sendId);
		hs.put(Comment.STUDENT_ID_LIST, studentIdList);
		hs.put(Comment.FLAG, flag);
		return hs;
	}
    
    public  class Comment {
        public static final String CONTENT = "content";
        public static final String SCHOOL_ID = "schoolid";
        public static final String CLASS_ID = "classid";
        public static final String SENDER_ID = "senduid";
        public static final String STUDENT_ID_LIST = "studentid";
        public static final String FLAG = "flag";
    }

    public class  Homework {
        public static final String TILE = "title";
        public static final String CONTENT = "content";
        public static final String SCHOOL_ID = "schoolid";
        public static final String SEND_ID = "senduid";
        public static final String FINISH_TIME = "finishtime";
        public static final String COURSE_ID = "courseid";
        public static final String FLAG = "flag";
        public static final String CLASS = "class";
        public static final String AUDIO_URL = "audiourl";
        public static final String AUDIO_DURATION = "duration";
    }

    public static String getSyllabus(String schoolId, String userId, int isTeacher){
        String url = Globals.DOMAIN + "index.php?r=webInterface/schedule&schoolid=" + schoolId +
																		"&userid=" + userId + "&isteacher=" + isTeacher;
        return url;
    }

    /**
     * The imei is appended raw and is the only parameter of this query.
     */
    public static String getDeviceSetting(String imei){
        String url = Globals.DOMAIN + "index.php?r=webInterface/getdevice&imei=" + imei;
        return url;
    }

    public static String getChildPosition(String imei){
        String url = Globals.DOMAIN + "index.php?r=webInterface/nowpos&imei=" + imei;
        return url;
    }

    /**
     * Only the new password passes through Uri.encode, so characters such as space or & reach the
     * server intact, e.g. "a b&c" becomes "a%20b%26c". The mobile number is appended as is.
     */
    public static String changePwd(String mobile, String newPwd, int isTeacher){
        String url = Globals.DOMAIN + "index.php?r=webInterface/changepass&mobile=" + mobile + "&newpass=" +
                Uri.encode(newPwd) + "&isteacher=" + isTeacher;
        return url;
    }
    
    public static String getSchoolRoll(String studentId) {
        String url = Globals.DOMAIN + "/index.php?r=webInterface/getacademic&studentid=" + studentId;
        return url;
	}

    /**
     * type is fixed at 1; isTeacher and single are sent as the bTeacher and bSingle flags.
     */
    public static String getRongIM(String mobile, int isTeacher,int single) {
        String url = Globals.DOMAIN+"index.php?r=webInterface/regtoken&mobile="+mobile+
                "&bTeacher="+isTeacher+"&bSingle="+single+"&type=1";
        return url;
    }

    public static String getWonderfulShow(String classId){
        String url = Globals.DOMAIN + "index.php?r=webInterface/childphoto&classid=" + classId;
        return url;
    }

    public static String getAttendanceList(String schoolId, String userId, int isTeacher){
        String url = Globals.DOMAIN + "index.php?r=webInterface/attence&schoolid=" + schoolId +
                "&userid=" + userId + "&isteacher=" + isTeacher;
        return url;
    }

    /**
     * The password is the only encoded value. mobile and imsi go in unencoded, and type is sent
     * next to isTeacher as a separate int.
     */
    public static String login(String phone_num, String phone_pwd, int isTeacher, int type, String imsi) {
        String loginUrl = Globals.DOMAIN + "index.php?r=webInterface/login&mobile=" + phone_num + "&password=" + 
				Uri.encode(phone_pwd) + "&isteacher=" + isTeacher + "&type=" + type + "&imsi=" + imsi;       
        return loginUrl;
	}

    public static String getVerifyCode(String mobile, int isTeacher) {
        String verifyCodeUrl = Globals.DOMAIN + "index.php?r=webInterface/getcode&mobile=" +
				mobile + "&isteacher=" + isTeacher;
        
        return verifyCodeUrl;
	}

	/**
	 * The query carries only userid and type, with no school id.
	 */
	public static String getClassAndCourseInfo(String teacherId ,int type) {
		String url = Globals.DOMAIN + "index.php?r=webInterface/classlist" +
				"&userid=" + teacherId + "&type=" + type;
		return url;
	}

    /**
     * Uses Main_DOMAIN and an act=select path instead of DOMAIN, so its result does not depend on
     * DOMAIN's current value.
     */
    public static String getIp(String mobile, int flag){
        String ipUrl =Globals.Main_DOMAIN + "index.php?act=select&mobile=" + mobile +"&flag="+flag;
        return ipUrl;
    }
    
    public static String getPhoneType(String imei) {
        String url = Globals.DOMAIN + "/index.php?r=web/devicetype&imei="+imei;
        return url;
	}

    /**
     * Both bounds are epoch milliseconds wrapped in Date objects and formatted by UtilTime.
     * replace then turns every space in the formatted text into T, so neither value carries a
     * space into the query.
     */
    public static String getTrajectory(String imei, long startTime, long endTime) {
        String url = Globals.DOMAIN + "index.php?r=webInterface/points&imei=" + imei +
                "&start=" + UtilTime.formatTimeToyyyymmddhhmmss(new Date(startTime)).replace(" ", "T") +
                "&end=" + UtilTime.formatTimeToyyyymmddhhmmss(new Date(endTime)).replace(" ", "T");
        return url;
    }

	public static String getMonitorDeviceList(String schoolid, String mobile) {
		String url = Globals.DOMAIN + "index.php?r=web/monitor&schoolid=" + schoolid + "&mobile=" + mobile;
		return url;
	}
	
	/**
	 * This method and the fixed-address getters after it ignore DOMAIN and return the same string
	 * on every call.
	 */
	public static String getSafeEducation() {
        return "http://app.portal.example/index.php?r=xhm/safeEducation";
	}
	
	public static String getInfoCard(String id) {
        String url = "http://app.portal.example/index.php?r=xhm/studentinfo&id=" + id;
        return url;
	}
	
	/**
	 * Region, city and county are appended unencoded, so callers must pass URL-safe text.
	 */
	public static String getSafeHospital(String region, String city, String county) {
        String url = "http://app.portal.example/index.php?r=xhm/safeHospital&region="+region+
				"&city="+city+"&county="+county;
        return url;
	}
	public static String getBookstore() {
        return "https://wap.koudaitong.com/v2/home/16ymrbvz9?common%2Furl%2Fcreate=&showcase%2Fhomepage=&scan=3&from=kdt";
	}
	public static String getVideo() {
        return "http://app.portal.example/index.php?r=xhm/videoList";
	}
	public static String getParentsCommittee() {
        return "http://help.forum.example/forum.php";
	}
	public static String getSetInfoCard() {
        return "http://app.portal.example/index.php?r=xhm/studentUpdate";
	}
	/**
	 * This overload, taking only a school id, uses a fixed host. The (userId, type) overload
	 * further down targets the web2/notice route under DOMAIN instead.
	 */
	public static String getSchoolNotice(String schoolId) {
        String url = "http://app.portal.example/index.php?r=xhm/schoolNotice&schoolid="+schoolId;
        return  url;
	}

    /**
     * 关于小黄帽
     */
	public static String getAboutLittleYellowHat() {
        // Fixed absolute address, independent of DOMAIN.
        return "http://x.eqxiu.com/s/0PoRhDD1?eqrcode=1";
	}

    /**
     * Unlike the parent, teacher and principal variants below, this head-image endpoint uses a
     * fixed host instead of DOMAIN.
     */
    public static String postHeadImage() {
        return "http://app.portal.example/index.php?r=webInterface/studentHeadimg";
    }

    public static String postHeadImageParents() {
        String url = Globals.DOMAIN + "index.php?r=webInterface/parentHeadimg";
        return url;
    }

    public static String postHeadImageTeacher() {
        String url = Globals.DOMAIN + "index.php?r=webInterface/teacherHeadimg";
        return url;
    }

    public static String postHeadImagePrincipal() {
        String url = Globals.DOMAIN + "index.php?r=webInterface/leaderHeadimg";
        return url;
    }

    public static String getTeacherInfo(String id) {
        String url = "http://app.portal.example/index.php?r=webInterface/teacherinfo&id="+id;
        return url;
    }

    /**
     * Only name is encoded, so a name with spaces or non-ASCII characters survives the query, e.g.
     * "a b" becomes "a%20b". genderId is passed through as given.
     */
    public static String setUserInfo(String id, String name, String genderId, int isTeacher) {
        String url = Globals.DOMAIN + "index.php?r=webInterface/infoSetting&id="+id+
                "&name="+Uri.encode(name)+"&gender="+genderId+"&isteacher="+isTeacher;
        return url;
    }

    public static String getActivityListUrl(String id, int isTeacher) {
        String url = Globals.DOMAIN+"index.php?r=web1/activity_list&userid=" + id + "&isteacher=" + isTeacher;
        return url;
    }

    /**
     * Takes no arguments, so any registration details must travel outside this URL.
     */
    public static String submitEventRegistration() {
        String url = Globals.DOMAIN+"index.php?r=web1/activity_join";
        return url;
    }

    public static String createActivity() {
        String url = Globals.DOMAIN+"index.php?r=web1/activity_create";
        return url;
    }

    public static String postActivityImage() {
        String url = Globals.DOMAIN+"index.php?r=web1/multimedia";
        return url;
    }

    public static String postAlbumPhoto() {
        String url = Globals.DOMAIN + "index.php?r=webInterface/multimedia";
        return url;
    }

    /**
     * All five values are appended in a fixed order without encoding; isTeacher and isHeadTeacher
     * are printed as ints.
     */
    public static String getAddressBook(String schoolId, int isTeacher,
                                        int isHeadTeacher, String teacherId,
                                        String classId) {
        String url = Globals.DOMAIN + "index.php?r=web1/contect_display&schoolid=" +
                schoolId + "&isteacher=" + isTeacher + "&isheadteacher=" + isHeadTeacher +
                "&teacherid=" + teacherId + "&classid=" + classId;
        return url;
    }

    public static String getDepartmetList(String schoolId, String departmentId, int type) {
        String url = Globals.DOMAIN + "index.php?r=web1/department_details&schoolid=" +
                schoolId + "&departmentid=" + departmentId + "&type=" + type;
        return url;
    }

    /**
     * getPhotosTeacher builds the identical URL from the same two arguments.
     */
    public static String getPhotosParents(String schoolId, String classId) {
        String url = Globals.DOMAIN + "index.php?r=web2/childphoto&schoolid=" + schoolId +
                "&classid=" + classId;
        return url;
    }

    public static String postPhotosTeacher() {
        String url = Globals.DOMAIN + "index.php?r=webInterface/albumsadd";
        return url;
    }

    public static String getPhotosTeacher(String schoolId, String classId) {
        String url = Globals.DOMAIN + "index.php?r=web2/childphoto&schoolid=" + schoolId +
                "&classid=" + classId;
        return url;
    }

    public static String deleteTeacherPhotos() {
        String url = Globals.DOMAIN + "index.php?r=webInterface/deletephoto";
        return url;
    }

    /**
     * Fixes classid at 0, leaving the school id as the only varying part.
     */
    public static String getPhotosPrincipal(String schoolId) {
        String url = Globals.DOMAIN + "index.php?r=web2/childphoto&schoolid=" + schoolId +
                "&classid=0";
        return url;
    }

    public static String getAllClass(String schoolId) {
        String url = Globals.DOMAIN + "index.php?r=web2/classlist&schoolid=" + schoolId;
        return url;
    }

    public static String getAllDepartMent(String schoolId) {
        String url = Globals.DOMAIN + "index.php?r=web2/department&schoolid=" + schoolId;
        return url;
    }

    /**
     * Produces the same URL as getInteractionData for equal arguments.
     */
    public static String getNoticeHomeworkPrincipal(String classId, int type) {
        String url = Globals.DOMAIN + "index.php?r=web2/interaction&classid=" + classId +
                "&type=" + type;
        return url;
    }

    public static String schoolNoticePost() {
        String url = Globals.DOMAIN + "index.php?r=web2/publish";
        return url;
    }

    public static String getSchoolNotice(String userId, int type) {
        String url = Globals.DOMAIN + "index.php?r=web2/notice&userid=" + userId +
                "&type=" + type;
        return url;
    }

    public static String getPublishHistory(String userId, int type, int isTeacher) {
        String url = Globals.DOMAIN + "index.php?r=web2/publishmsg&userid=" + userId +
                "&type=" + type + "&isteacher=" + isTeacher;
        return url;
    }

    public static String getInteractionData(String classId, int type) {
        String url = Globals.DOMAIN + "index.php?r=web2/interaction&classid=" + classId +
                "&type=" + type;
        return url;
    }

    public static String getParentsRemind(String parentId) {
        String url = Globals.DOMAIN + "index.php?r=webInterface/remind&parentid=" + parentId;
        return url;
    }

    public static String getTeacherRemind(String teacherId) {
        String url = Globals.DOMAIN + "index.php?r=webInterface/remind_t&teacherid=" + teacherId;
        return url;
    }

    /**
     * The user and activity ids are the only parameters, carried in the query string.
     */
    public static String activityCancel(String userId, String activityId) {
        String url = Globals.DOMAIN + "index.php?r=web1/activity_cancel&userid=" + userId +
                "&activityid=" + activityId;
        return url;
    }


}
