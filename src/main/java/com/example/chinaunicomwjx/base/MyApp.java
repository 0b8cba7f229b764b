/*
 * Serves as the app-wide Application object, so one instance per process holds the signed-in
 * user's session data and lists that screens share through getters and setters. In onCreate it
 * sets up the image loader, the crash handler, Baidu maps, the WeChat API, the Umeng share
 * service, RongIM and MyContext. It also registers itself for activity lifecycle callbacks, so it
 * keeps a list of live activities and a pointer to the latest created or resumed one. The static
 * api and mController exist only after onCreate has run.
 */
package com.example.chinaunicomwjx.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.example.chinaunicomwjx.custom.FLoatWindow;
import com.example.chinaunicomwjx.model.Friend;
import com.example.chinaunicomwjx.model.GroupFriends;
import com.example.chinaunicomwjx.utils.CrashHandler;
import com.example.chinaunicomwjx.utils.MyContext;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 1.每个程序开始都有application初始化
 * 2.对于一些全局变量，用application可以省事，提高效率
 * 3.记得要在配置文件设置<application>
 */
public class MyApp extends Application implements Application.ActivityLifecycleCallbacks{

	/**
	 * Created and registered in onCreate, so this is null until the Application has started.
	 */
	public static IWXAPI api;
	/**
	 * Set once in onCreate from the Umeng factory under the "com.umeng.share" descriptor.
	 */
	public static UMSocialService mController;
	
	/**
	 * None of these session fields are filled or cleared inside this class. Each stays null, or 0
	 * for primitives, until some caller uses its setter.
	 */
	private String token;
	private Integer isTeacher;
	private String account;
	private String student ;
	private String userId;
	private String userName;
	private String mobile;
	private List<Map<String, String>> studentList;
	private JSONObject jsonTeacher;	//老师信息
	private JSONArray classList;
	private JSONArray courseList;
	private JSONObject classCourse;
	private String status;
	private JSONArray renk_classList;
	private FLoatWindow fLoatWindow;
	private String password;
	private String gender;
	private String genderId;
	private String loginuser;
	private String headimgUrl;
	private int schoolGrade;
	private JSONArray myCourseList;
	/**
	 * Starts at 0, so getOpenAllClass returns 0 until a caller sets a value; openAllCourse behaves
	 * the same.
	 */
	private int openAllClass=0;
	private int openAllCourse=0;
	private int isguangdong;
	private String bannerUrl;
	private List<HashMap<String, String>> bannerList;
	/**
	 * Starts as an empty string rather than null, so callers can use getShareUrl before it is set
	 * without a null check; the talk fields below do the same.
	 */
	private String shareUrl="";
	/**
	 * Stays null until setGroup_Friends is called, so readers must handle null as well as an empty
	 * list.
	 */
	private List<GroupFriends> group_Friends = null;
	private ArrayList<Friend> principal_friends = null;
	private int interfaceType;
	private int isFuncOpen;
	private int isHavePartner;
	private String principalData;
	public void setPrincipal_friends(ArrayList<Friend> principal_friends) {
		this.principal_friends = principal_friends;
	}
	public ArrayList<Friend> getPrincipal_friends() {
		return principal_friends;
	}
	/**
	 * The key names are compile-time constants, so they can be read as MyApp.UserInfoKey.USER_ID
	 * even though the class is an inner class and no instance exists.
	 */
	public class UserInfoKey {
		public static final String USER_ID = "userid";
		public static final String USER_NAME = "name";
		public static final String IS_TEACHER = "isteacher";
		public static final String INTERFACE_TYPE = "interface";
		public static final String IS_FUNC_OPEN = "isopen";
		public static final String IS_HAVE_PARTNER = "ishave_partner";
		public static final String SCHOOL_GRADE = "school_grade";
	}
	/**
	 * Codes meant to be compared with interfaceType. That field is an int defaulting to 0, so
	 * before any set it reads as WEIJIAXIAO.
	 */
	public class InterfaceType {
		public static final int WEIJIAXIAO = 0;
		public static final int DITUI = 1;
	}
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public List<GroupFriends> getGroup_Friends() {
		return group_Friends;
	}
	public void setGroup_Friends(List<GroupFriends> group_Friends) {
		this.group_Friends = group_Friends;
	}

	public class StudentInfoKey {
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String CLASS_NAME = "classname";
		public static final String CLASS_ID = "classid";
		public static final String SCHOOL_NAME = "schoolname";
		public static final String SCHOOL_ID = "schoolid";
		public static final String SCHOOL_SITE_URL = "siteurl";//服务器地址
		
		public static final String PHONE_TYPE = "devicetype";
		public static final String IMEI = "imei";
		public static final String DEVICE_TEL = "devicetel";
		public static final String PHONE_TYPE_URL = "appurl_ios";// 下载地址ios
		public static final String PHONE_TYPE_PACKAGE = "apppackage";// 包名
		public static final String MONITOR_OPEN = "monitoropen";
		public static final String STUDENT_GENDER = "gender";
	}
	
	public void setPrincipalData(String principalData) {
		this.principalData = principalData; 
	}
	public String getPrincipalData() {
		return principalData;
	}
	public void setGenderId(String genderId) {
		this.genderId = genderId;
	}
	public String getGenderId() {
		return genderId;
	}
	public void setGender(String gender){
		this.gender=gender;
	}
	public String getGender(){
		return gender;
	}
	public void setLoginuser(String loginuser){
		this.loginuser=loginuser;
	}
	public String getLoginuser(){
		return loginuser;
	}
	
	/**
	 * ID and CLASS_ID both hold "id", so either key reads the same field of a teacher's class
	 * JSON.
	 */
	public class TeacherInfoKey {
		public static final String ID = "id";
		public static final String CLASS_ID = "id";
		public static final String CLASS_NAME = "name";
		public static final String SCHOOL_ID = "schoolid";
		public static final String SCHOOL_SITE_URL = "siteurl";
	}
	public List<HashMap<String, String>> getBannerList() {
		return bannerList;
	}
	public void setBannerList(List<HashMap<String, String>> bannerList) {
		this.bannerList = bannerList;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public int getOpenAllClass() {
		return openAllClass;
	}
	public void setOpenAllClass(int openAllClass) {
		
		this.openAllClass = openAllClass;
	}
	
	private  String talkUrl="";
	private  String talkTitle="";
	private  String talkcount="";

	public String getTalkUrl() {
		return talkUrl;
	}

	public void setTalkUrl(String talkUrl) {
		this.talkUrl = talkUrl;
	}

	public String getTalkTitle() {
		return talkTitle;
	}

	public void setTalkTitle(String talkTitle) {
		this.talkTitle = talkTitle;
	}
	public String getTalkcount() {
		return talkcount;
	}

	public void setTalkcount(String talkcount) {
		this.talkcount = talkcount;
	}
	public FLoatWindow getfLoatWindow() {
		return fLoatWindow;
	}
	public void setfLoatWindow(FLoatWindow fLoatWindow) {
		this.fLoatWindow = fLoatWindow;
	}
	
	/**
	 * The int field is boxed on return. The setter unboxes its Integer argument, so passing null
	 * throws NullPointerException.
	 */
	public Integer getInterfaceType() {
		return interfaceType;
	}
	public void setInterfaceType(Integer interfaceType) {
		this.interfaceType = interfaceType;
	}
	
	public int getIsFuncOpen() {
		return isFuncOpen;
	}
	public void setIsFuncOpen(int isFuncOpen) {
		this.isFuncOpen = isFuncOpen;
	}
	public int getIsHavePartner() {
		return isHavePartner;
	}
	public void setIsHavePartner(int isHavePartner) {
		this.isHavePartner = isHavePartner;
	}
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// The newest created activity becomes the shared context, and it is appended so the list
		// stays in creation order.
		setActivityContext(activity);
		activityList.add(activity);
	}
	@Override
	public void onActivityStarted(Activity activity) {
		
	}
	@Override
	public void onActivityResumed(Activity activity) {
		// Resuming an existing activity makes it the context again, so the pointer follows the
		// activity the user returns to.
		setActivityContext(activity);
		
	}
	@Override
	public void onActivityPaused(Activity activity) {
		
	}
	@Override
	public void onActivityStopped(Activity activity) {
		
	}
	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {
		
	}
	@Override
	public void onActivityDestroyed(Activity activity) {
		// Removes the destroyed activity so the list holds only live ones; removing one that is
		// absent simply leaves the list unchanged.
		if(!activityList.isEmpty()){
			activityList.remove(activity);
		}
	}
	/**
	 * Public and mutable; it holds each activity from onActivityCreated until onActivityDestroyed.
	 */
	public List<Activity> activityList = new ArrayList<Activity>();
	
	
	private Context activityContext;
	public Context getActivityContext() {
		return activityContext;
	}
	public void setActivityContext(Context activityContext) {
		this.activityContext = activityContext;
	}
	public JSONArray getMyCourseList() {
		return myCourseList;
	}
	public void setMyCourseList(JSONArray myCourseList) {
		this.myCourseList = myCourseList;
	}
	public int getOpenAllCourse() {
		return openAllCourse;
	}
	public void setOpenAllCourse(int openAllCourse) {
		
		this.openAllCourse = openAllCourse;
	}
	public int getIsguangdong() {
		return isguangdong;
	}

	public void setIsguangdong(int isguangdong) {
		this.isguangdong = isguangdong;
	}
	public int getSchoolGrade() {
		return schoolGrade;
	}
	public void setSchoolGrade(int schoolGrade) {
		this.schoolGrade = schoolGrade;
	}
	public void setHeadimgUrl(String headimgUrl){
		this.headimgUrl=headimgUrl;
	}
	public String getHeadimgUrl(){
		return headimgUrl;
	}
	public void setAccount(String account){
		this.account = account;
	}
	public String getAccount(){
		return account;
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public JSONObject getClassCourse() {
		return classCourse;
	}
	public void setClassCourse(JSONObject classCourse) {
		this.classCourse = classCourse;
	}

	public JSONArray getClassList() {
		return classList;
	}
	public void setClassList(JSONArray classList) {
		this.classList = classList;
	}
	public JSONArray getCourseList() {
		return courseList;
	}
	public void setCourseList(JSONArray courseList) {
		this.courseList = courseList;
	}
	public JSONObject getJsonTeacher() {
		return jsonTeacher;
	}
	public void setJsonTeacher(JSONObject jsonTeacher) {
		this.jsonTeacher = jsonTeacher;
	}
	public List<Map<String, String>> getStudentList() {
		return studentList;
	}
	/**
	 * Checks only for null: an empty list that has been set returns false.
	 */
	public boolean isStudentListEmpty(){
		return studentList == null;
	}
	public void setStudentList(List<Map<String, String>> studentList) {
		this.studentList = studentList;
	}
	/**
	 * Returns the userId field that setUserId writes.
	 */
	public String getUserId_2() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public Integer getIsTeacher() {
		return isTeacher;
	}
	public void setIsTeacher(Integer isTeacher) {
		this.isTeacher = isTeacher;
	}

	public String getStudent() {
		return student;
	}
	public void setStudent(String student) {
		this.student = student;
	}
	
	@Override
	public String toString() {
		// Prints the class list fields and the user fields listed here; token, account and
		// password are left out.
		return "WeijiaxiaoApp [isTeacher=" + isTeacher + ", student="
				+ student + ", userId=" + userId + ", userName=" + userName
				+ ", mobile=" + mobile + ", studentList=" + studentList
				+ ", jsonTeacher=" + jsonTeacher + ", classList=" + classList
				+ ", courseList=" + courseList + ", classCourse=" + classCourse
				+ ", status=" + status + "]";
	}
	public JSONArray getRenk_classList() {
		return renk_classList;
	}
	public void setRenk_classList(JSONArray renk_classList) {
		this.renk_classList = renk_classList;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	@Override
	public void onCreate() {
		// Registering before super.onCreate means the callbacks are in place before any activity
		// of the app can be created.
		this.registerActivityLifecycleCallbacks(this);
		super.onCreate();
		initImageLoader(getApplicationContext());
		// The handler is a singleton initialised with the application context.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// The context argument is not used; initEngineManager always initialises the map SDK with
		// the application context.
		initEngineManager(this);
		// The true flag asks the WeChat SDK to check the app signature. registerApp must use the
		// same app id that createWXAPI was given.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		RongIM.init(this);
		MyContext.init(this);
		if ("io.rong.app".equals(getCurProcessName(getApplicationContext()))) {
        }
		
	}
	
	/**
	 * 初始化百度地图SDK
	 */
	public void initEngineManager(Context context) {
		// Baidu requires this before any map view is inflated, which is why it runs in
		// Application.onCreate.
		SDKInitializer.initialize(getApplicationContext());
	}
	
	 /**
     * 获取当前进程的名字，一般就是当前app的包名
     *
     * @param context
     * @return 返回进程的名字
     */
    public static String getCurProcessName(Context context) {
        // Matches this process's pid against the running processes reported by ActivityManager and
        // returns the name of the process whose pid matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // Reached when no listed process has this pid.
        return null;
    }

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// Thread priority 3 sits below the normal priority of 5, so image decoding yields to the
		// UI thread.
		config.threadPriority(3);//线程优先级
		config.denyCacheImageMultipleSizesInMemory();//内存中不缓存同一图片的多种尺寸
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes of disk cache. File names are MD5 hashes of the
		// image URIs, which keeps them filesystem-safe.
		config.diskCacheSize(50 * 1024 * 1024);//磁盘缓存
		// LIFO loads the most recently requested image first, which favours rows the user has just
		// scrolled to.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);//先进后出
		config.writeDebugLogs();

		// The ImageLoader singleton must be initialised before any displayImage or loadImage call,
		// so this runs at startup.
		ImageLoader.getInstance().init(config.build());//初始化config
	}
}
