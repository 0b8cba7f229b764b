/*
 * Runs the login screen: it restores the last role and account from the "userRole" preferences,
 * enables the login button only while the account has 11 characters and the password is non-empty,
 * then sends a LoginTask whose JSON reply comes back through onTaskCompleted. A successful reply
 * is parsed into MyApp (common fields, then teacher or parent data), the role and account are
 * saved, the head image is cached on the SD card, and MainActivity is opened. The fields
 * phone_num, roleType, headimg_url and headimg_name are shared across these steps and are
 * overwritten as they run.
 */
package com.example.chinaunicomwjx.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.ChooseRolePopupWindow;
import com.example.chinaunicomwjx.custom.FLoatWindow;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.tasks.GetClassAndCourseTask;
import com.example.chinaunicomwjx.tasks.GetUpdateInfoTask;
import com.example.chinaunicomwjx.tasks.LoginTask;
import com.example.chinaunicomwjx.utils.CheckFileUtil;
import com.example.chinaunicomwjx.utils.DialogUtils;
import com.example.chinaunicomwjx.utils.FileUtils;
import com.example.chinaunicomwjx.utils.InputMethodUtil;
import com.example.chinaunicomwjx.utils.LoadLocalImgUtils;
import com.example.chinaunicomwjx.utils.StringUtils;
import com.example.chinaunicomwjx.utils.UtilStatic;
import com.example.chinaunicomwjx.utils.UtilsJson;
import com.example.chinaunicomwjx.utils.UtilsSP;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTaskCompletedListener so that the LoginTask started in login() reports back through
 * onTaskCompleted with the LOGIN action.
 */
public class LoginChooseActivity extends BaseActivity implements OnTaskCompletedListener{


	/**
	 * The "userRole" preferences hold the Role int and the Account string, both written only after
	 * a successful login, plus the userId written in initCommonData.
	 */
	private SharedPreferences sharedPreferences;// 用户角色和账户
	private SharedPreferences.Editor editor;
	/**
	 * The "user_headimg" preferences map the account text followed by the role number to the
	 * cached image file name, so the same phone number has a separate avatar for each role.
	 */
	private SharedPreferences sharedPreferences_headimg;
	private SharedPreferences.Editor editor_headimg;
	// 帐号、密码编辑框
	@ViewInject(R.id.account_edt)
	private EditText accountEdt;
	@ViewInject(R.id.password_edt)
	private EditText passwordEdt;
	// 角色名称、登录按钮
	@ViewInject(R.id.user_name)
	private TextView user_name;
	@ViewInject(R.id.login_loginbtn)
	private ImageView login_loginbtn;
	// 头像
	@ViewInject(R.id.loginchoose_head_img)
	private ImageView loginchoose_head_img;

	/**
	 * Gets one map per student in a parent login; the shown code only ever adds to this list.
	 */
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	/**
	 * 0 is parent, 1 is teacher and 2 is principal, as the label switch and the download javadoc
	 * show; the value goes into the login URL and into the head image key.
	 */
	private int roleType = 0;// 默认是家长
	/**
	 * setHeadImage overwrites phone_num from the account field on every call, so it follows the
	 * text box and not only the last login.
	 */
	private String phone_num, phone_pwd, headimg_url, headimg_name;
	private MyApp myApp;
	public static Context mContext; // 类静态成员对象
	private String selectedHost;
	/**
	 * legalAccount and legalPassword are set by the text watchers; canLogin is recomputed from
	 * both in checkLegal.
	 */
	private boolean legalAccount = false;
	private boolean legalPassword = false;
	private boolean canLogin = false;
	private ChooseRolePopupWindow chooseRolePopupWindow;
	private Dialog dialog;
    /**
     * One HttpUtils instance is used for every head image download.
     */
    private HttpUtils http = new HttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginchoose_activity);
		ViewUtils.inject(this);
		// The chmod runs on its own thread because upgradeRootPermission blocks in waitFor until
		// the su shell exits.
		new Thread(new Runnable() {
			@Override
			public void run() {
				upgradeRootPermission(getPackageCodePath());
			}
		}).start();
		mContext = this;
        myApp = (MyApp)getApplication();
		permitLoginListener();

		// 用户角色和账户
		sharedPreferences = getSharedPreferences("userRole", Activity.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		sharedPreferences_headimg = getSharedPreferences("user_headimg", Activity.MODE_PRIVATE);
		editor_headimg = sharedPreferences_headimg.edit();

		// A stored value outside 0 to 2 shows the parent label, but roleType keeps the stored
		// value.
		roleType = sharedPreferences.getInt("Role", 0);// 默认角色是家长

		switch (roleType) {
			case 0:
				user_name.setText("家长用户");
				break;
			case 1:
				user_name.setText("教师用户");
				break;
			case 2:
				user_name.setText("校长用户");
				break;
			default:
				user_name.setText("家长用户");
				break;
		}

		// When nothing has been saved this is empty, so legalAccount stays false and the button
		// stays disabled.
		phone_num = sharedPreferences.getString("Account", "");
		accountEdt.setText(phone_num);

		// 检查更新信息
		checkUpdateInfo();
	}

	private void checkUpdateInfo() {
		// 检查更新信息
		String url = Globals.Main_DOMAIN + "version.php?act=select&type=5";
		GetUpdateInfoTask getUpdateInfoTask = new GetUpdateInfoTask(LoginChooseActivity.this);
		getUpdateInfoTask.execute(new String[] { url });
	}

	@OnClick(R.id.login_loginbtn)
	public void onLoginBtnClick(View v) {
			// Taps are ignored until checkLegal has set canLogin.
			if (canLogin) {
				InputMethodUtil.hide(this);
				phone_num = accountEdt.getText().toString();
				phone_pwd = passwordEdt.getText().toString();
				loginAct(phone_num, phone_pwd);
			}
	}

	@OnClick(R.id.help_textview)
	public void onHelpClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putInt("isteacher", roleType);
		// The role is passed under the "isteacher" key.
		gotoActivity(ForgetPwdFirstActivity.class,bundle);
	}

	// 家长点击事件
	public void onParentClick(View v) {
		roleType = 0;
		user_name.setText("家长用户");
		// Changing the role changes the head image key, so the avatar for the same account is
		// looked up again.
		setHeadImage();
		// Requires the popup that onSwitchRoleClick creates; the same holds for the other role
		// handlers and the cancel handler below.
		chooseRolePopupWindow.dismiss();
	}

	// 教师点击事件
	public void onTeacherClick(View v) {
		roleType = 1;
		user_name.setText("教师用户");
		setHeadImage();
		chooseRolePopupWindow.dismiss();
	}

	// 校长点击事件
	public void onPrincipalClick(View v) {
		roleType = 2;
		user_name.setText("校长用户");
		setHeadImage();
		chooseRolePopupWindow.dismiss();
	}

	// 取消按钮点击事件
	public void onCancelClick(View v) {
		chooseRolePopupWindow.dismiss();
	}

	// 切换角色点击事件
	@OnClick(R.id.switch_role)
	public void onSwitchRoleClick(View v) {
		InputMethodUtil.hide(this);
		// Each tap builds a new popup window.
		chooseRolePopupWindow = new ChooseRolePopupWindow(LoginChooseActivity.this);
		chooseRolePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//防止虚拟软键盘被弹出菜单遮住
		chooseRolePopupWindow.showAtLocation((View) findViewById(R.id.login_chooseLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 检查登录的帐号和密码是否合法
	 */
	private void permitLoginListener() {
		accountEdt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Only the length is checked here; the phone number format is checked later in
				// loginAct through isCorrectPhoneNumber.
				if (accountEdt.getText().length() == 11) {
					legalAccount = true;
					setHeadImage();
				} else {
					legalAccount = false;
				}
				checkLegal();
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				// This repeats the afterTextChanged logic, so each edit runs checkLegal twice with
				// the same result.
				if (accountEdt.getText().length() == 11) {
					legalAccount = true;
					setHeadImage();
				} else {
					legalAccount = false;
				}
				checkLegal();
			}

		});
		passwordEdt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Any non-empty password counts as legal.
				if (passwordEdt.getText().length() > 0) {
					legalPassword = true;
				} else {
					legalPassword = false;

				}
				checkLegal();
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				if (passwordEdt.getText().length() > 0) {
					legalPassword = true;
				} else {
					legalPassword = false;

				}
				checkLegal();
			}

		});
	}

	/**
	 * 检查登录的帐号和密码是否合法
	 */
	private void checkLegal() {
		// The button image and canLogin always change together, so the image shows whether taps
		// will do anything.
		if (legalAccount && legalPassword) {
			login_loginbtn.setImageResource(R.mipmap.loginchoose_login_avaliable);
			canLogin = true;

		} else {
			login_loginbtn.setImageResource(R.mipmap.loginchoose_login_unavailable);
			canLogin = false;
		}

	}

	private void loginAct(String phone_num, String phone_pwd) {
		// The checks run in order: network, then phone format, then an empty password. The first
		// failure shows a toast, and the two input failures also move focus to the field
		// concerned.
		if (!UtilStatic.isConnect(mContext)) {
			toast(getString(R.string.login_net_error));
		} else {
			if (!StringUtils.isCorrectPhoneNumber(phone_num)) {
				toast(getString(R.string.login_account_error));
				accountEdt.requestFocus();
			} else {
				if (StringUtils.isNullOrEmpty(phone_pwd)) {
					toast(getString(R.string.login_password_empty));
					passwordEdt.requestFocus();
				} else {
					// The loading dialog is dismissed in onTaskCompleted when the LOGIN result
					// arrives.
					dialog = DialogUtils.showLoadingDialog(mContext);
					login("app.portal.example");
				}
			}
		}
	}

	private void login(String host) {
		// The password is stored in MyApp before the request is sent.
		myApp.setPassword(phone_pwd);
		Globals.DOMAIN = "http://" + host + "/";
		// 登陆Url
		String url = APIs.login(phone_num, phone_pwd, roleType, 0, "");
		// Completion comes back to onTaskCompleted, with LOGIN as the action.
		new LoginTask(this, Globals.TaskCompeleteAction.LOGIN,this).execute(new String[] { url });
	}

	@Override
	public void onTaskCompleted(int which, String result) {
		switch (which) {

		case Globals.TaskCompeleteAction.LOGIN: // 登陆
			// The dialog is dismissed for every LOGIN result, including an empty one.
			dialog.dismiss();
			// An empty result is dropped here without any message.
			if (!"".equals(result)) {
				Boolean loginResult = checkLoginOk(result);
				if (loginResult) {
					// The role and account are saved only after checkLoginOk accepts the reply, so
					// the next launch restores the last account that logged in successfully.
					editor.putInt("Role", roleType);
					editor.putString("Account", phone_num);
					editor.commit();
					initLoginData(result, this, myApp);
				}
			}
			break;

		}
	}

	/**
	 * Returns false only for error "password", error "noexist" or unparsable JSON. Any other error
	 * value, or no error key at all, is treated as success.
	 */
	private boolean checkLoginOk(String result) {
		try {
			JSONObject jObject = new JSONObject(result);
			if (jObject.has("error")) {
				if (jObject.getString("error").equals("password")) {
					toast(getString(R.string.login_passworderror));
					// Clearing the field fires its watcher, which disables the login button again.
					passwordEdt.setText("");
					passwordEdt.requestFocus();
					return false;
				} else if (jObject.getString("error").equals("noexist")) {
					toast(getString(R.string.login_accounterror));
					accountEdt.setText("");
					accountEdt.requestFocus();
					return false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 初始化登录数据
	 *
	 * @param data
	 * @param mContext
	 * @param myApp
	 * @return 解析数据是否成功
	 */
	public boolean initLoginData(String data, Context mContext, MyApp myApp) {
		try {
			// Any required key that is missing throws JSONException, which shows the toast below
			// and returns false.
			JSONObject jObject = new JSONObject(data);
			// initCommonData sets isTeacher from the reply, and the next check reads it.
			initCommonData(myApp, jObject);
			// 判断登录用户是否是老师
			if (myApp.getIsTeacher() == 1) {
				// 是老师时,通过接口取出班级信息和功课信息
				getClassListAndCourseList();
			}
			myApp.setInterfaceType(0);
			myApp.setIsFuncOpen(1);
			myApp.setIsHavePartner(1);
			if (jObject.has("talktitle")) {
				myApp.setTalkTitle(jObject.getString("talktitle"));
			}
			if (jObject.has("talkcount")) {
				myApp.setTalkcount(jObject.getString("talkcount"));
			}

			if (jObject.has("talkurl")) {
				myApp.setTalkUrl(jObject.getString("talkurl"));
			}

			if (jObject.has("shareurl")) {
				myApp.setShareUrl(jObject.getString("shareurl"));
			}
			// A principal (role 2) takes the else branch together with teachers.
			if (myApp.getIsTeacher() == 0) { // 判断是否是家长登陆

				JSONArray jsonStudent;
				// The student value is read with getString and parsed again, which works both when
				// the server sends a nested array and when it sends the array as JSON text.
				jsonStudent = new JSONArray(jObject.getString("student"));
				// 孩子信息为空时给出提示
				if (jsonStudent.length() <= 0) {
					UtilsToast.showLongToast(mContext, getString(R.string.login_childempty));
				}
				JSONObject objStudent;
				for (int i = 0; i < jsonStudent.length(); i++) {
					objStudent = jsonStudent.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					// Every key of each student is copied, and nested values become their JSON
					// text through getString.
					Iterator<String> iterator = objStudent.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						String value = objStudent.getString(key);
						map.put(key, value);
					}
					// 将孩子的信息存放在list中
					listMap.add(map);
				}
				// 初始化孩子的信息
				initStudentInfo(myApp, listMap);

				// 打开主界面
				startWeiJiaXiaoAcitvity();
			} else {
				// 老师直接打开主界面
				startWeiJiaXiaoAcitvity();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			UtilsToast.showLongToast(mContext, "analysis server data error");
			return false;
		}
		return true;
	}

	/**
	 * @Description 验证通过后初始化数据和应用
	 */
	private void initCommonData(MyApp myApp, JSONObject jObject) throws JSONException {
		UtilsSP.put(mContext, "domain", Globals.DOMAIN);
		// 解析轮播图
		JSONArray jsonArray = jObject.getJSONArray("logoarr");
		List<HashMap<String, String>> list = UtilsJson.convertJsonArray2List(jsonArray);
		myApp.setBannerList(list);
		myApp.setBannerUrl(jObject.getString("logourl"));

		// isteacher 0 reads the user from the nested "parents" object, while 1 or 2 read it from
		// the top level. Any other value skips both branches, so no user id or name is set.
		if (jObject.getInt("isteacher") == 0) {
			// 登录的是家长
			JSONObject jsonParents = new JSONObject(jObject.getString("parents"));
			String mobile = jsonParents.getString("mobile");
			String userId = jsonParents.getString("id");
			String userName = jsonParents.getString("name");
			String status = jsonParents.getString("status");
			String loginuser = jsonParents.getString("loginuser");
			String gender = jsonParents.getString("gender");
			headimg_url = jsonParents.getString("headimg");
			int isTeacher = jObject.getInt("isteacher");

			UtilsSP.put(mContext, "mobile", mobile);
			UtilsSP.put(mContext, "parentid", userId);
			UtilsSP.put(mContext, "parentname", userName);
			UtilsSP.put(mContext, "status", status);
			UtilsSP.put(mContext, "isteacher", isTeacher);

			myApp.setLoginuser(loginuser);
			myApp.setUserId(userId);
			myApp.setUserName(userName);
			myApp.setMobile(mobile);
			myApp.setStatus(status);
			myApp.setIsTeacher(isTeacher);
			myApp.setHeadimgUrl(headimg_url);
			myApp.setGenderId(gender);
			// Gender "0" becomes male and "1" becomes female; any other code becomes unknown and
			// genderId is forced to "3".
			if ("0".equals(gender)) {
				myApp.setGender("男");
			} else if ("1".equals(gender)) {
				myApp.setGender("女");
			} else {
				myApp.setGender("未知");
				myApp.setGenderId("3");
			}
		} else if (jObject.getInt("isteacher") == 1
				|| jObject.getInt("isteacher") == 2
				) {
			//            登录的是老师
			//          登录的是校长
			myApp.setUserId(jObject.getString("id"));
			myApp.setUserName(jObject.getString("name"));
			myApp.setMobile(jObject.getString("mobile"));
			myApp.setIsTeacher(jObject.getInt("isteacher"));
			myApp.setLoginuser(jObject.getString("loginuser"));
			headimg_url = jObject.getString("headimg");
			myApp.setHeadimgUrl(headimg_url);
			// The whole reply is kept so that teacher screens can read other fields later.
			myApp.setJsonTeacher(jObject); // 保存json数据方便老师取出返回的值
			String gender = jObject.getString("gender");
			myApp.setGenderId(gender);
			if ("0".equals(gender)) {
				myApp.setGender("男");
			} else if ("1".equals(gender)) {
				myApp.setGender("女");
			} else {
				myApp.setGender("未知");
				myApp.setGenderId("3");
			}
		}
		editor.putString("userId",myApp.getUserId_2());
		editor.commit();
		myApp.setAccount(phone_num);
		// checkHeadImage uses the headimg_url set above. If neither branch ran, it keeps whatever
		// value it had before.
		checkHeadImage();
	}

	/**
	 * 查看当前登录帐号的头像是否已经缓存到本地了
	 */
	private void checkHeadImage() {
		if (headimg_url != null && !("".equals(headimg_url))) {
			// The file name is the text after the last slash, so ".../img/face.jpg" gives
			// "face.jpg"; with no slash, lastIndexOf gives -1 + 1 = 0 and the whole string is
			// used.
			headimg_name = headimg_url.substring(headimg_url.lastIndexOf("/") + 1);
			boolean fileIsExists = CheckFileUtil.fileIsExists("/sdcard/myImage/" + headimg_name);
			if (fileIsExists == false) {
				try {
					// The preference key is written only in the download success callback, so a
					// failed download leaves the default icon.
					download(phone_num, roleType);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			} else {
				sharedPreferences_headimg = getSharedPreferences("user_headimg", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor_headimg = sharedPreferences_headimg.edit();
				editor_headimg.putString(myApp.getAccount() + roleType, headimg_name);
				editor_headimg.commit();
			}
		}

	}

    /**
     * 获取班级信息和功课列表
     *
     */
	private void getClassListAndCourseList() {
		// 获取班级和功课信息
		String url = APIs.getClassAndCourseInfo(myApp.getUserId_2(), 0);
		new GetClassAndCourseTask(myApp).execute(new String[] { url });
	}

	/**
	 * 初始化孩子的信息,将封装好的信息放在myapp中
	 */

	private static void initStudentInfo(MyApp myApp, List<Map<String, String>> globalStudentList) throws JSONException {
		// 设置孩子list
		myApp.setStudentList(globalStudentList);
		// 将孩子信息转成json格式保存
        myApp.setStudent(UtilStatic.convertHashListToJsonStudenInfoList(globalStudentList));

		// The list is read back from MyApp after being set, to build the class array.
		List<Map<String, String>> stuList = myApp.getStudentList();
		JSONArray classArray = new JSONArray();
		for (Map<String, String> map : stuList) {
			// One class entry is added per student, so siblings in the same class give repeated
			// entries.
			String classid = map.get("classid");
			String classname = map.get("classname");
			JSONObject clasJsonObject=new JSONObject();
			clasJsonObject.put("id", classid);
			clasJsonObject.put("name", classname);
			classArray.put(clasJsonObject);
		}
		myApp.setRenk_classList(classArray);
		// The same JSON conversion is run again and its result is saved in the shared preferences.
		UtilsSP.put(myApp.getApplicationContext(), "studentsinfo", UtilStatic.convertHashListToJsonStudenInfoList(globalStudentList));

	}

    /**
     * 打开主界面
     *
     */
	private void startWeiJiaXiaoAcitvity() {
		// The float window is built with the application context, not this activity, which
		// finish() closes next.
		FLoatWindow fLoatWindow = new FLoatWindow(getApplicationContext(), myApp);
		myApp.setfLoatWindow(fLoatWindow);
		gotoActivity(MainActivity.class);
		// Finishing removes the login screen, so Back from MainActivity does not return to it.
		this.finish();
	}

	/**
	 * 下载头像
	 *
	 * @param phone_num
	 *            手机号码
	 * @param type
	 *            0:家长登陆；1：老师登陆；2校长登陆
	 */
	private void download(final String phone_num, final int type) {
		// Without an SD card nothing is downloaded and the avatar stays at the default icon.
		if (FileUtils.isSdcardExist()) {
			File file = new File("/sdcard/myImage/");
			file.mkdirs();
		    http.download(headimg_url, "/sdcard/myImage/" + headimg_name, true, true, new RequestCallBack<File>() {
				@Override
				public void onStart() {
				}

				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					// phone_num and type are the final parameters captured at request time, so the
					// key keeps the account and role even if the fields change before the download
					// ends.
					editor_headimg.putString(phone_num + type, headimg_name);
					editor_headimg.commit();
				}

				@Override
				public void onFailure(HttpException error, String msg) {

				}

			});
		}
	}

	/**
	 * 设置登陆界面的用户头像
	 */
	private void setHeadImage() {
		// This overwrites the shared phone_num with the current field text.
		phone_num = accountEdt.getText().toString();
		int type = roleType;
		headimg_name = sharedPreferences_headimg.getString(phone_num + type, "");
		// The default icon is shown when there is no saved name, when the file is missing, or when
		// loading throws NullPointerException.
		if (!"".equals(headimg_name) && headimg_name != null) {

			String path = "/sdcard/myImage/" + headimg_name;
			boolean fileIsExists = CheckFileUtil.fileIsExists(path);
			if (fileIsExists) {
				try {
					LoadLocalImgUtils.setBitmap(path, loginchoose_head_img);
				} catch (NullPointerException e) {
					e.printStackTrace();
					loginchoose_head_img.setImageResource(R.mipmap.defult_headicon);
				}
			} else {
				loginchoose_head_img.setImageResource(R.mipmap.defult_headicon);
			}
		} else {
			loginchoose_head_img.setImageResource(R.mipmap.defult_headicon);
		}

	}

	// 通过su将安装包路径的权限改为644
	public static boolean upgradeRootPermission(String pkgCodePath) {
		Process process = null;
		DataOutputStream os = null;
		try {
			// Mode 644 gives the owner read and write and everyone else read only.
			String cmd = "chmod 644 " + pkgCodePath;
			// The command and "exit" are written to the su shell's standard input; "exit" ends the
			// shell so that waitFor returns.
			process = Runtime.getRuntime().exec("su"); // 切换到root帐号
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		} catch (Exception e) {
			// Any failure, such as a missing su binary, returns false; the caller in onCreate
			// ignores the result.
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * 重写Onresume方法,设置头像的显示
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The avatar is refreshed each time the screen comes back to the front, for example after
		// returning from ForgetPwdFirstActivity.
		setHeadImage();
	}

}
