/*
 * Lets the user view and edit a device's binding, SOS numbers, family numbers, friend list, ring
 * mode and location interval, posting only the sections that changed. Loading starts background
 * tasks that all report to onTaskCompleted. Once every expected result has arrived, the fields are
 * filled and baseline URLs (the old*Url fields) are built; if loading fails, the last JSON saved
 * in SharedPreferences is shown instead. Saving rebuilds each section's URL and posts it only if
 * it differs from its baseline, counting started tasks in taskNumber and successes in finishFlag,
 * with results tagged by postNumber. phoneType 4 goes through WanQinApi, which needs a deviceID
 * obtained by login and cached per IMEI; the other types use JiMiApi by IMEI, and with a non-empty
 * phoneTypeUrl only the binding is posted.
 */
package com.example.chinaunicomwjx.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.core.JiMiApi;
import com.example.chinaunicomwjx.core.WanQinApi;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.tasks.GetDeviceSettingTask;
import com.example.chinaunicomwjx.tasks.GetIMEIData;
import com.example.chinaunicomwjx.tasks.GetWanQinDataTask;
import com.example.chinaunicomwjx.tasks.GetWanQinLoginTask;
import com.example.chinaunicomwjx.tasks.PostDeviceSettingTaskNew;
import com.example.chinaunicomwjx.tasks.PostJiMiDeviceSettingTask;
import com.example.chinaunicomwjx.tasks.PostWanQinDeviceSettingTask;
import com.example.chinaunicomwjx.utils.UtilDensity;
import com.example.chinaunicomwjx.utils.UtilsSP;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the listener to every task it starts, so all results arrive in onTaskCompleted
 * and are told apart by the which code and the result string.
 */
public class DeviceSettingActivity extends BaseActivity implements OnTaskCompletedListener {

	private Context mContext;
	/**
	 * Holds the shared student list that onCreate searches and that the POST_DEVICE_SETTING branch
	 * updates after a binding post.
	 */
	private MyApp wjxApp;
	private String studentid = "";
	/**
	 * The student list entry whose id equals studentid; initView reads devicetel from it and the
	 * GET_DEVICE_SETTING branch writes imei and devicetel back.
	 */
	private Map<String, String> stuInfoMap;

	/**
	 * Number of friend rows inserted directly below white_name_title; both packaging methods read
	 * exactly this many rows after the title, and nothing in this class lowers it.
	 */
	int current_wn_count = 0;
	/**
	 * Location interval in minutes chosen with the seek bar, 0 meaning off; it stays 0 until the
	 * user releases the bar, and submitTimeLocation sends it.
	 */
	int num = 0;
	/**
	 * Ring mode index 0 to 2 into the list shown by onSetVoiceClick and initView.
	 */
	private int alarm = 0;
	/**
	 * Cap on rows the user can add; 15 equals the length of whiteName and whiteNumber, and
	 * phoneType 2 lowers it to 5.
	 */
	private int maxWhiteCount = 15;

	private String imei;
	/**
	 * Device kind from the intent, default 0: 1 shows the ring mode row, 2 relabels fields and
	 * hides two rows, 4 switches to WanQinApi with a fourth family pair and no SOS or location
	 * section.
	 */
	private int phoneType;
	/**
	 * When non-empty, no settings are loaded, the later children of setting_container are hidden,
	 * and saving only posts the binding.
	 */
	private String phoneTypeUrl;
	private String phoneTypePackage;

	/**
	 * Only getDeviceSettingData assigns this, so the back handlers cancel nothing unless that
	 * method ran.
	 */
	private GetDeviceSettingTask task;
	/**
	 * Section maps keyed by QIN, SOS and WHITE, handed to GetDeviceSettingTask and read by
	 * showResponseData with keys such as name1 and number1.
	 */
	private HashMap<String, HashMap<String, String>> hs = new HashMap<String, HashMap<String, String>>();

	/**
	 * Loading dialog of a save round, closed in the POST_IMEI_DATA branch.
	 */
	private Dialog dialog;
	/**
	 * Loading dialog of a load round, created by getDeviceSettingDataNew or checkDeviceID and
	 * closed in GET_IMEI_DATA or on a failed login.
	 */
	private Dialog getdialog;


	/**
	 * Last loaded or saved settings, one JSON string per loacalIdToken, shown when a load fails.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Maps the trimmed IMEI text to the WanQin deviceID so that login is needed only when no ID is
	 * stored.
	 */
	private SharedPreferences sharedPreferencesDeviceID;
	/**
	 * studentid followed by imei, e.g. "12" and "8600" give "128600"; the key of this student and
	 * device in sharedPreferences.
	 */
	private String loacalIdToken = "";
	/**
	 * JSON text whose sos, white and family members each hold a JSON string; built by the show
	 * methods and setLocalJson and saved again after a binding post.
	 */
	private String localPackageString = "";
	//记录获取数据的过程中出现错误的标志位，如果为false说明获取数据失败了
	private boolean getDataFlag = true;
	//记录获取数据的完成次数，phoneType为4的设备为2次，其他设备为3次。
	private int getDatafinishFlag = 0;
	//记录提交数据的过程中出现错误的标志位，如果为false说明提交数据失败了
	private boolean successFlag = true;
	//记录post已经完成的次数
	private int finishFlag = 0;
	//记录post的次数号码；
	private int postNumber = 0;
	//记录已经提交的次数，当提交完任务时，如果taskNumber==finishFlag则成功，否则失败
	private int taskNumber = 0;


	/**
	 * Friend slots filled in display order by the packaging methods; unset slots are null, and
	 * their "null" text is stripped when URLs and local JSON are built.
	 */
	private String[] whiteName=new String[15];
	private String[] whiteNumber=new String[15];
	/**
	 * URLs built from the fields at save time; each is compared with its old counterpart to decide
	 * whether that section is posted.
	 */
	private String newSOSUrl = "";
	private String newWhiteUrl = "";
	private String newFamilyUrl = "";
	private String newRingModeUrl = "";
	private String newTimeLocationUrl = "";
	/**
	 * Baselines built after a load by setOldUrl or setWanQinOldUrl; being static, they keep their
	 * last value across instances of this screen until rebuilt.
	 */
	public static String oldSOSUrl = "";
	public static String oldWhiteUrl = "";
	public static String oldFamilyUrl = "";
	public static String oldRingModeUrl = "";
	public static String oldTimeLocationUrl = "";

	private String deviceID = "";
	/**
	 * Keys into hs for the family, SOS and friend sections.
	 */
	private static final String QIN = "qin";
	private static final String SOS = "sos";
	private static final String WHITE = "white";
	/**
	 * JSON texts that showGetIMEIData and showGetWanQinIMEIData parse; showLocalData fills them
	 * from the stored string before calling those methods.
	 */
	public static String showSOS = "";
	public static String showWhite = "";
	public static String showFamily = "";

	/**
	 * Login response that setDeviceID parses for deviceInfo.deviceID.
	 */
	public static String loginResult = "";

	private EditText imeiEt;
	private EditText deviceTelEt;
	private EditText sos1;
	private EditText sos2;
	private EditText sos3;

	private EditText qin_name1;
	private EditText qin_phone1;
	private EditText qin_name2;
	private EditText qin_phone2;
	private EditText qin_name3;
	private EditText qin_phone3;

	private EditText qin_name4;
	private EditText qin_phone4;
	private SeekBar seekbar;
	private TextView seekbar_num;

	/**
	 * Bound by ViewUtils.inject in onCreate, which must run before initView writes to them.
	 */
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.default_title_right_text)
	private TextView titleRightTextView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_setting);
		ViewUtils.inject(this);

		wjxApp = (MyApp) getApplication();
		mContext = this;
		studentid = getIntent().getStringExtra("studentid");
		phoneType = getIntent().getIntExtra("phonetype", 0);
		phoneTypeUrl = getIntent().getStringExtra("phonetypeurl");
		phoneTypePackage = getIntent().getStringExtra("phonetypepackage");
		imei = getIntent().getStringExtra("imei");
		loacalIdToken = studentid + imei;
		sharedPreferences = getSharedPreferences("loacalimei", Context.MODE_PRIVATE);
		sharedPreferencesDeviceID = getSharedPreferences("deviceID", Context.MODE_PRIVATE);
		/*
         * 找对应学生的Map信息
         */
		List<Map<String, String>> students = wjxApp.getStudentList();
		// If several entries match, the last one wins; a match must exist because initView reads
		// devicetel from stuInfoMap.
		for (Map<String, String> map : students) {
			if (map.get("id").equals(studentid)) {
				stuInfoMap = map;
			}
		}
		// Must run before any load, because the JiMi URLs are built from the IMEI that initView
		// puts into imeiEt.
		initView();
		// Only devices without an app address load here. For phoneType 4 the deviceID has to be
		// known first, because every WanQinApi URL is built from it.
		if (TextUtils.isEmpty(phoneTypeUrl) && phoneType == 4) {
			checkDeviceID();
		} else if (TextUtils.isEmpty(phoneTypeUrl)) {
			// Other device types are addressed by IMEI, so their load starts at once.
			getDeviceSettingDataNew();
		}

	}

	private void initView() {
		titleTextView.setText("设备设置");
		titleRightTextView.setVisibility(View.VISIBLE);
		titleRightTextView.setText("保存");
		imeiEt = (EditText) findViewById(R.id.hc_imei);
		deviceTelEt = (EditText) findViewById(R.id.hc_device);

		sos1 = (EditText) findViewById(R.id.hc_sos1);
		sos2 = (EditText) findViewById(R.id.hc_sos2);
		sos3 = (EditText) findViewById(R.id.hc_sos3);

		qin_name1 = (EditText) findViewById(R.id.hc_qin_name1);
		qin_name2 = (EditText) findViewById(R.id.hc_qin_name2);
		qin_name3 = (EditText) findViewById(R.id.hc_qin_name3);

		qin_phone1 = (EditText) findViewById(R.id.hc_qin_phone1);
		qin_phone2 = (EditText) findViewById(R.id.hc_qin_phone2);
		qin_phone3 = (EditText) findViewById(R.id.hc_qin_phone3);
		// Applies hint size 14; the fourth family pair of phoneType 4 is sized in the block at the
		// end.
		UtilDensity.setEditTextHintSize(imeiEt, imeiEt.getHint().toString(), 14);
		UtilDensity.setEditTextHintSize(deviceTelEt, deviceTelEt.getHint().toString(), 14);
		UtilDensity.setEditTextHintSize(sos1, sos1.getHint().toString(), 14);
		UtilDensity.setEditTextHintSize(sos2, sos2.getHint().toString(), 14);
		UtilDensity.setEditTextHintSize(sos3, sos3.getHint().toString(), 14);
		UtilDensity.setEditTextHintSize(qin_name1, qin_name1.getHint().toString(), 14);
		UtilDensity.setEditTextHintSize(qin_name2, qin_name2.getHint().toString(), 14);
		UtilDensity.setEditTextHintSize(qin_name3, qin_name3.getHint().toString(), 14);
		UtilDensity.setEditTextHintSize(qin_phone1, qin_phone1.getHint().toString(), 14);
		UtilDensity.setEditTextHintSize(qin_phone2, qin_phone2.getHint().toString(), 14);
		UtilDensity.setEditTextHintSize(qin_phone3, qin_phone3.getHint().toString(), 14);


		seekbar = (SeekBar) findViewById(R.id.hc_switch);
		// The listener snaps released values to multiples of 20 up to 140, so positions from 140
		// to 160 map to the last step.
		seekbar.setMax(160);
		seekbar_num = (TextView) findViewById(R.id.hc_switch_num);

		imeiEt.setText(imei);
		deviceTelEt.setText(stuInfoMap.get("devicetel"));
		seekbar.setOnSeekBarChangeListener(seekbarlistener);
		// Only the first six children of the container stay visible; all later settings sections
		// are hidden.
		if (!TextUtils.isEmpty(phoneTypeUrl)) {
			ViewGroup viewGroup = (ViewGroup) findViewById(R.id.setting_container);
			for (int i = 6; i < viewGroup.getChildCount(); i++) {
				viewGroup.getChildAt(i).setVisibility(View.GONE);
			}
		}
		if (phoneType == 1) {
			findViewById(R.id.voice_set_container).setVisibility(View.VISIBLE);
			// The stored index, default 0, picks the label, so the stored value must stay within 0
			// to 2.
			alarm = (Integer) UtilsSP.get(mContext, "alarm", 0);
			final String[] list = {"铃声", "震动", "铃声+震动"};
			((TextView) findViewById(R.id.voice_set_tv)).setText(list[alarm]);
		}
		if (phoneType == 2) {
			((TextView) findViewById(R.id.textView5)).setText("监听号");
			findViewById(R.id.TableRow07).setVisibility(View.GONE);
			findViewById(R.id.TableRow08).setVisibility(View.GONE);
			((TextView) findViewById(R.id.textView2)).setText("设备S/N");
			// Also lowers the cap used by onAddFriendTelClick.
			maxWhiteCount = 5;
		}
		if (phoneType == 4) {
			((LinearLayout) findViewById(R.id.soslinear)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.addtion_qin)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.locationlinear)).setVisibility(View.GONE);
			// These fields are bound only here, so every phoneType 4 path that reads qin_name4 or
			// qin_phone4 depends on this block.
			qin_phone4 = (EditText) findViewById(R.id.hc_qin_phone4);
			qin_name4 = (EditText) findViewById(R.id.hc_qin_name4);
			UtilDensity.setEditTextHintSize(qin_name4, qin_name4.getHint().toString(), 14);
			UtilDensity.setEditTextHintSize(qin_phone4, qin_phone4.getHint().toString(), 14);
		}
	}

	/**
	 * Starts the three JiMi reads; the fields are filled only after all three succeed and
	 * getDatafinishFlag reaches 3.
	 */
	private void getDeviceSettingDataNew() {
		getdialog = DIYAlertDialogs.createLoadingDialog(mContext, "获取设备数据中...");
		getSOS();
		getFamilyNumber();
		getWhite();

	}

	/*
	 * 获取设备设置信息
	 */
	private void getDeviceSettingData() {
		// 只有imei不为空且没有设备类型地址时才调接口
		if (!TextUtils.isEmpty(stuInfoMap.get("imei")) && TextUtils.isEmpty(phoneTypeUrl)) {
			// On completion, the GET_DEVICE_SETTING branch shows hs through showResponseData, or
			// the stored data when the result is "localdata".
			String url = APIs.getDeviceSetting(imei);
			task = new GetDeviceSettingTask(hs, this, this, loacalIdToken, sharedPreferences);
			task.execute(url);
		}
	}

	@OnClick(R.id.default_title_back)
	public void onBackClick(View view) {
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
		}
		finish();
	}

	/**
	 * Inserts an empty row at the clicked view's index, pushing that view one place down so new
	 * rows stay above it. Example: with maxWhiteCount 5 and five rows, a sixth click only shows
	 * the toast.
	 */
	public void onAddFriendTelClick(View view) {
		LinearLayout layout = (LinearLayout) view.getParent();
		int index = layout.indexOfChild(view);

		if (current_wn_count < maxWhiteCount) {
			layout.addView(LayoutInflater.from(this).inflate(R.layout.hc_white_name_item, null), index);
			++current_wn_count;
		} else {
			UtilsToast.showShortToast(this, "最多可以添加" + maxWhiteCount + "个好友号码");
		}
	}

	/**
	 * Each row goes right after white_name_title, so rows added in a loop appear in reverse:
	 * adding name1 then name2 shows name2 first, and packageSubmitData then puts name2 into
	 * whiteName[0].
	 */
	private void addWhiteName(String name, String tel) {

		TextView tv = (TextView) findViewById(R.id.white_name_title);
		LinearLayout layout = (LinearLayout) tv.getParent();
		int index = layout.indexOfChild(tv) + 1;

		View v = LayoutInflater.from(this).inflate(R.layout.hc_white_name_item, null);
		EditText t = (EditText) v.findViewById(R.id.hc_white_name);
		t.setText(name);
		EditText t1 = (EditText) v.findViewById(R.id.hc_white_phone);
		t1.setText(tel);

		layout.addView(v, index);
		++current_wn_count;
	}

	SeekBar.OnSeekBarChangeListener seekbarlistener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		// Snaps the released position down to a multiple of 20 and maps each step to minutes 0, 3,
		// 5, 10, 15, 30, 60 or 120. Example: releasing at 73 gives progress 60 and num 10, shown
		// as 10分钟.
		@Override
		public void onStopTrackingTouch(SeekBar mSeekBar) {
			int seekProgress = mSeekBar.getProgress();
			if (seekProgress < 20) {
				mSeekBar.setProgress(0);
				num = 0;
			} else if (seekProgress >= 20 && seekProgress < 40) {
				mSeekBar.setProgress(20);
				num = 3;
			} else if (seekProgress >= 40 && seekProgress < 60) {
				mSeekBar.setProgress(40);
				num = 5;
			} else if (seekProgress >= 60 && seekProgress < 80) {
				mSeekBar.setProgress(60);
				num = 10;
			} else if (seekProgress >= 80 && seekProgress < 100) {
				mSeekBar.setProgress(80);
				num = 15;
			} else if (seekProgress >= 100 && seekProgress < 120) {
				mSeekBar.setProgress(100);
				num = 30;
			} else if (seekProgress >= 120 && seekProgress < 140) {
				mSeekBar.setProgress(120);
				num = 60;
			} else if (seekProgress >= 140) {
				mSeekBar.setProgress(140);
				num = 120;
			}
			if (num == 0) {
				seekbar_num.setText("已关闭");
			} else {
				seekbar_num.setText(num + "分钟");
			}
		}
	};

	/**
	 * Inverse of the listener's mapping from minutes to bar position; a value not listed leaves
	 * the bar unchanged, and neither num nor seekbar_num is touched.
	 */
	void setSeekBarPostion(int value) {
		switch (value) {
			case 0:
				seekbar.setProgress(0);
				break;
			case 3:
				seekbar.setProgress(20);
				break;
			case 5:
				seekbar.setProgress(40);
				break;
			case 10:
				seekbar.setProgress(60);
				break;
			case 15:
				seekbar.setProgress(80);
				break;
			case 30:
				seekbar.setProgress(100);
				break;
			case 60:
				seekbar.setProgress(120);
				break;
			case 120:
				seekbar.setProgress(140);
				break;
		}

	}

	@OnClick(R.id.default_title_right)
	public void onSubmitDeviceSettingClickNew(View view) {
		// Runs first because submitWhiteNumber builds its URL from the whiteName and whiteNumber
		// arrays this fills.
		packageSubmitData();
		dialog = DIYAlertDialogs.createLoadingDialog(mContext, "数据设置中...");
		// Resets the round's counters; raising postNumber makes results tagged with an earlier
		// round stop matching, e.g. on the second save only results ending in 2 count.
		taskNumber = 0;
		postNumber++;
		finishFlag = 0;
		successFlag = true;


		// The binding post always runs and always counts as one task.
		submitDataBind();

		// With an app address, nothing follows the binding; phoneType 4 sends only the family and
		// friend sections once a deviceID is known.
		if (TextUtils.isEmpty(phoneTypeUrl) && phoneType != 4) {
			submitSOS();
			submitFamilyNumber();
			submitWhiteNumber();
			submitRingMode();
			submitTimeLocation();
		} else if (TextUtils.isEmpty(phoneTypeUrl)) {
			checkSubmitDeviceID();
		}

	}

	/**
	 * Builds baselines from what is on screen right after a load, using the same builders and
	 * cleanup as the submit methods, so an unchanged section yields an equal URL and is not
	 * posted. Any change to how a new URL is built or cleaned must be mirrored here.
	 */
	private void setOldUrl() {
		packageSubmitData();
		oldSOSUrl = JiMiApi.setJiMiSOS(imeiEt.getText().toString().trim(), sos1.getText().toString(), sos2.getText().toString(), sos3.getText().toString());
		oldWhiteUrl = JiMiApi.setWhiteNumber(imeiEt.getText().toString().trim(), whiteName[0], whiteNumber[0], whiteName[1], whiteNumber[1], whiteName[2],
				whiteNumber[2], whiteName[3], whiteNumber[3], whiteName[4], whiteNumber[4], whiteName[5], whiteNumber[5], whiteName[6], whiteNumber[6], whiteName[7], whiteNumber[7], whiteName[8],
				whiteNumber[8], whiteName[9], whiteNumber[9], whiteName[10], whiteNumber[10], whiteName[11], whiteNumber[11], whiteName[12], whiteNumber[12], whiteName[13], whiteNumber[13], whiteName[14],
				whiteNumber[14]);

		// Same replacement as in submitWhiteNumber, applied to the null slots of the arrays.
		oldWhiteUrl = oldWhiteUrl.replace("null", "");

		oldFamilyUrl = JiMiApi.setJiMiFamilyNumber(imeiEt.getText().toString().trim(), qin_name1.getText().toString(), qin_phone1.getText().toString().trim(),
				qin_name2.getText().toString(), qin_phone2.getText().toString().trim(), qin_name3.getText().toString(), qin_phone3.getText().toString().trim());
		oldRingModeUrl = JiMiApi.setRingMode(imeiEt.getText().toString().trim(), alarm);
		oldTimeLocationUrl = JiMiApi.setTimeLocation(imeiEt.getText().toString().trim(), num);
	}

	/**
	 * WanQin variant: it builds from deviceID instead of the IMEI, uses four family pairs and also
	 * removes spaces, as the phoneType 4 branches of the submit methods do.
	 */
	private void setWanQinOldUrl() {
		packageSubmitData();
		oldWhiteUrl = WanQinApi.setWanQinWhite(deviceID, whiteName[0], whiteNumber[0], whiteName[1], whiteNumber[1], whiteName[2],
				whiteNumber[2], whiteName[3], whiteNumber[3], whiteName[4], whiteNumber[4], whiteName[5], whiteNumber[5], whiteName[6], whiteNumber[6], whiteName[7], whiteNumber[7], whiteName[8],
				whiteNumber[8], whiteName[9], whiteNumber[9], whiteName[10], whiteNumber[10], whiteName[11], whiteNumber[11], whiteName[12], whiteNumber[12], whiteName[13], whiteNumber[13], whiteName[14],
				whiteNumber[14]);
		oldWhiteUrl = oldWhiteUrl.replace("null", "");
		oldWhiteUrl = oldWhiteUrl.replace(" ", "");
		oldFamilyUrl = WanQinApi.setWanQinSEEFNQuery(deviceID, qin_name1.getText().toString(), qin_phone1.getText().toString().trim(),
				qin_name2.getText().toString(), qin_phone2.getText().toString().trim(), qin_name3.getText().toString(), qin_phone3.getText().toString().trim(),
				qin_name4.getText().toString(), qin_phone4.getText().toString().trim());
		oldFamilyUrl = oldFamilyUrl.replace(" ", "");
	}

	@Override
	public void onTaskCompleted(int which, String result) {
		switch (which) {
			case Globals.TaskCompeleteAction.GET_DEVICE_SETTING:

				// "localdata" means no fresh data; stored data is shown only when a non-empty
				// entry exists for loacalIdToken, otherwise the fields are left as they are.
				if ("localdata".equals(result)) {
					if (sharedPreferences.contains(loacalIdToken) &&
							!"".equals(sharedPreferences.getString(loacalIdToken, ""))) {
						Toast.makeText(DeviceSettingActivity.this, "获取失败!为您显示上次成功获取的数据", Toast.LENGTH_LONG).show();
						showLocalData(sharedPreferences.getString(loacalIdToken, ""));
						stuInfoMap.put("imei", imeiEt.getText().toString());
						stuInfoMap.put("devicetel", deviceTelEt.getText().toString());
					}
					break;
				}
				// hs now holds the response; the shown IMEI and device number are copied back into
				// the student entry.
				showResponseData();
				stuInfoMap.put("imei", imeiEt.getText().toString());
				stuInfoMap.put("devicetel", deviceTelEt.getText().toString());
				break;


			// After a binding post, the matching entry of the shared student list takes the new
			// IMEI, device type, app address, package and device number.
			case Globals.TaskCompeleteAction.POST_DEVICE_SETTING:
				// 设置绑定信息
				List<Map<String, String>> students = wjxApp.getStudentList();
				for (Map<String, String> map : students) {
					if (map.get("id").equals(studentid)) {
						map.put("imei", imeiEt.getText().toString());
						map.put("devicetype", Integer.toString(phoneType));
						map.put("appurl_ios", phoneTypeUrl);
						map.put("apppackage", phoneTypePackage);
						map.put("devicetel", deviceTelEt.getText().toString());
					}
				}
				// Saves the ring mode choice and localPackageString, which holds whatever the last
				// load or local save built.
				UtilsSP.put(mContext, "alarm", alarm);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(loacalIdToken, localPackageString);
				editor.commit();
				break;
			// Results end in the round number. The first "fail" or "noline" sets successFlag to
			// false and later results of that round are ignored; "nores" only closes the dialog.
			case Globals.TaskCompeleteAction.POST_IMEI_DATA:
				if (successFlag) {
					if (result.equals("fail" + postNumber)) {
						dialog.dismiss();
						successFlag = false;
						Toast.makeText(DeviceSettingActivity.this, "设置失败", Toast.LENGTH_LONG).show();
					} else if (result.equals("success" + postNumber)) {
						// Example: with the binding plus the SOS and friend sections changed,
						// taskNumber is 3 and the third matching success completes the round.
						finishFlag++;
						//当完成数与任务数相同时，说明已经全部成功，然后统一设置界面。
						if (finishFlag == taskNumber) {
							dialog.dismiss();

							Toast.makeText(DeviceSettingActivity.this, "设置成功", Toast.LENGTH_LONG).show();
							// The local copy uses the key style each show method reads back:
							// capitalized keys for phoneType 4, lower-case otherwise.
							if (phoneType == 4) {
								setWanQinLocalJson();
							} else {
								setLocalJson();
							}
						}
					} else if (result.equals("noline" + postNumber)) {
						dialog.dismiss();
						successFlag = false;
						Toast.makeText(DeviceSettingActivity.this, "设置失败,设备不在线", Toast.LENGTH_LONG).show();
					} else if (result.equals("nores" + postNumber)) {
						dialog.dismiss();
					}
				}
				break;

			case Globals.TaskCompeleteAction.GET_IMEI_DATA:
				// phoneType 4 loads two sections, friends and family, and any result other than
				// "fail" counts as done. Once getDataFlag is false, control falls to the block
				// below, which then also does nothing.
				if (phoneType == 4) {
					if (getDataFlag) {
						if (result.equals("fail")) {
							getDataFlag = false;
							getdialog.dismiss();
							Toast.makeText(DeviceSettingActivity.this, "获取失败!为您显示上次成功获取的数据", Toast.LENGTH_LONG).show();
							// An empty or malformed stored string fails to parse; the exception is
							// printed and the fields keep what they had.
							showLocalData(sharedPreferences.getString(loacalIdToken, ""));
							// Baselines are built on failure too, from whatever is now on screen,
							// so the next save compares against that.
							setWanQinOldUrl();
						} else {
							getDatafinishFlag++;
							if (2 == getDatafinishFlag) {
								getdialog.dismiss();
								Toast.makeText(DeviceSettingActivity.this, "获取成功", Toast.LENGTH_LONG).show();
								showGetWanQinIMEIData();
								setWanQinOldUrl();
							}
						}
						break;
					}
				}
				// getDataFlag is never set back to true, so after the first failure later load
				// results on this screen are ignored.
				if (getDataFlag) {
					if (result.equals("fail")) {
						getDataFlag = false;
						getdialog.dismiss();
						Toast.makeText(DeviceSettingActivity.this, "获取失败!为您显示上次成功获取的数据", Toast.LENGTH_LONG).show();
						showLocalData(sharedPreferences.getString(loacalIdToken, ""));
						setOldUrl();
					} else if (result.equals("noline")) {
						getDataFlag = false;
						getdialog.dismiss();
						Toast.makeText(DeviceSettingActivity.this, "设备不在线!为您显示上次成功获取的数据", Toast.LENGTH_LONG).show();
						showLocalData(sharedPreferences.getString(loacalIdToken, ""));
						setOldUrl();
					} else {
						getDatafinishFlag++;

						// Needs the SOS, family and friend results; e.g. two successes and then
						// "fail" take the failure path and show stored data.
						if (3 == getDatafinishFlag) {
							getdialog.dismiss();
							Toast.makeText(DeviceSettingActivity.this, "获取成功", Toast.LENGTH_LONG).show();
							showGetIMEIData();
							setOldUrl();
						}
					}
				}
				break;
			case Globals.TaskCompeleteAction.GET_WANQIN_LOGIN:
				// get_ results continue a load and submit_ results continue a save; checkDeviceID
				// starts the first kind and checkSubmitDeviceID the second.
				switch (result) {
					case "get_wanqin_login_fail":
						getdialog.dismiss();
						Toast.makeText(DeviceSettingActivity.this, "获取失败!为您显示上次成功获取的数据", Toast.LENGTH_LONG).show();
						showLocalData(sharedPreferences.getString(loacalIdToken, ""));
						setWanQinOldUrl();
						break;
					case "get_wanqin_login_success":
						// setDeviceID must run first, because the WanQin URLs in getWhite and
						// getFamilyNumber are built from deviceID.
						setDeviceID();
						getWhite();
						getFamilyNumber();
						break;
					case "submit_wanqin_login_fail":
						// Only a toast; the binding post of this round still reports through
						// POST_IMEI_DATA.
						Toast.makeText(DeviceSettingActivity.this, "系统出错", Toast.LENGTH_LONG).show();
						break;
					case "submit_wanqin_login_success":
						setDeviceID();
						submitFamilyNumber();
						submitWhiteNumber();
						break;

				}
				break;

		}
	}

	/**
	 * @Description: 获取设备数据成功之后动态显示数据的方法
	 */
	private void showGetIMEIData() {
		// getString throws if a key is missing, which skips the remaining fields and the local
		// save below.
		try {
			JSONObject jsonSOS = new JSONObject(showSOS);
			JSONObject jsonWhite = new JSONObject(showWhite);
			JSONObject jsonFamily = new JSONObject(showFamily);
			sos1.setText(jsonSOS.getString("number1"));
			sos2.setText(jsonSOS.getString("number2"));
			sos3.setText(jsonSOS.getString("number3"));
			qin_name1.setText(jsonFamily.getString("name1"));
			qin_name2.setText(jsonFamily.getString("name2"));
			qin_name3.setText(jsonFamily.getString("name3"));
			qin_phone1.setText(jsonFamily.getString("number1"));
			qin_phone2.setText(jsonFamily.getString("number2"));
			qin_phone3.setText(jsonFamily.getString("number3"));
			// Friend keys run from name1/number1 to name15/number15; a pair is skipped only when
			// both are empty, so a name with an empty number is still added.
			for (int i = 1; i <= 15; i++) {
				String name = jsonWhite.getString("name" + i);
				String tel = jsonWhite.getString("number" + i);
				if (name.equals("") && tel.equals("") && TextUtils.isEmpty(name) && TextUtils.isEmpty(tel)) {
				} else {
					addWhiteName(name, tel);
				}

			}
			//将获取的数据放在String里，记录到本地，以便请求失败的时候显示
			JSONObject localData = new JSONObject();
			// Each section is stored as a JSON string inside the object, the form showLocalData
			// reads back with getString.
			localData.put("sos", showSOS);
			localData.put("white", showWhite);
			localData.put("family", showFamily);
			localPackageString = localData.toString();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(loacalIdToken, localPackageString);
			editor.commit();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counterpart of showGetIMEIData for phoneType 4: keys start with a capital letter, the family
	 * has four pairs and there is no SOS section.
	 */
	private void showGetWanQinIMEIData() {
		try {

			JSONObject jsonWhite = new JSONObject(showWhite);
			JSONObject jsonFamily = new JSONObject(showFamily);

			qin_name1.setText(jsonFamily.getString("Name1"));
			qin_name2.setText(jsonFamily.getString("Name2"));
			qin_name3.setText(jsonFamily.getString("Name3"));
			qin_name4.setText(jsonFamily.getString("Name4"));
			qin_phone1.setText(jsonFamily.getString("Number1"));
			qin_phone2.setText(jsonFamily.getString("Number2"));
			qin_phone3.setText(jsonFamily.getString("Number3"));
			qin_phone4.setText(jsonFamily.getString("Number4"));
			for (int i = 1; i <= 15; i++) {
				String name = jsonWhite.getString("Name" + i);
				String tel = jsonWhite.getString("Number" + i);
				if (name.equals("") && tel.equals("") && TextUtils.isEmpty(name) && TextUtils.isEmpty(tel)) {
				} else {
					addWhiteName(name, tel);
				}

			}
			//将获取的数据放在String里，记录到本地，以便请求失败的时候显示
			JSONObject localData = new JSONObject();
			localData.put("white", showWhite);
			localData.put("family", showFamily);
			localPackageString = localData.toString();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(loacalIdToken, localPackageString);
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showResponseData() {
		sos1.setText(hs.get(SOS).get("number1"));
		sos2.setText(hs.get(SOS).get("number2"));
		sos3.setText(hs.get(SOS).get("number3"));

		qin_name1.setText(hs.get(QIN).get("name1"));
		qin_name2.setText(hs.get(QIN).get("name2"));
		qin_name3.setText(hs.get(QIN).get("name3"));

		qin_phone1.setText(hs.get(QIN).get("number1"));
		qin_phone2.setText(hs.get(QIN).get("number2"));
		qin_phone3.setText(hs.get(QIN).get("number3"));

		String name;
		String tel;
		HashMap<String, String> whiteHs = hs.get(WHITE);
		// Runs i from 0 to size/2 inclusive, one pair past a full list: with 30 keys it reads
		// pairs 1 to 16, and the missing 16th pair is null, so checkWhiteItemIsEmpty returns false
		// for it.
		for (int i = 0; i <= whiteHs.size() / 2; i++) {
			name = whiteHs.get("name" + (i + 1));
			tel = whiteHs.get("number" + (i + 1));
			if (checkWhiteItemIsEmpty(name, tel)) {
				addWhiteName(name, tel);
			}
		}
	}

	/**
	 * Returns true when the name or the number has content; the two-character text "" counts as
	 * empty. showResponseData adds a row only when this returns true.
	 */
	private boolean checkWhiteItemIsEmpty(String name, String tel) {
		return (!TextUtils.isEmpty(name) && !name.equals("\"\"")) || (!TextUtils.isEmpty(tel) && !tel.equals("\"\""));
	}

	@Override
	public void onBackPressed() {
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
		}
		super.onBackPressed();
	}

	/**
	 * Like packageSubmitData but skips rows with an empty number; since the array index is the row
	 * position, a skipped row leaves its slot as it was. Returns an object with an sos array, a
	 * qin array of one-member objects mapping each name to its number, and a white array of
	 * name/number objects.
	 */
	private JSONObject packageLocalSubmitData() {
		TextView tView = (TextView) findViewById(R.id.white_name_title);
		LinearLayout layout = (LinearLayout) tView.getParent();
		int index = layout.indexOfChild(tView);

		JSONArray jsonArray__white_name = new JSONArray();
		int j = 0;
		for (int i = 0; i < current_wn_count; i++) {
			// Rows are read in order from the slot after white_name_title; each must be a
			// TableLayout whose two TableRows hold the EditText at child index 1, as
			// hc_white_name_item provides.
			TableLayout tLayout = (TableLayout) layout.getChildAt(index + 1 + i);
			TableRow tableRow = (TableRow) tLayout.getChildAt(0);
			TableRow tableRow1 = (TableRow) tLayout.getChildAt(1);

			String name = ((EditText) tableRow.getChildAt(1)).getText().toString();
			String phone = ((EditText) tableRow1.getChildAt(1)).getText().toString();
			if (!phone.isEmpty()) {
				JSONObject json_white_name = new JSONObject();
				try {
					json_white_name.put("name", name);
					json_white_name.put("number", phone);
					whiteName[i] = name;
					whiteNumber[i] = phone;
					jsonArray__white_name.put(json_white_name);
					j++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		JSONObject jsonObject = new JSONObject();
		JSONArray json_sos_array = new JSONArray();

		json_sos_array.put(sos1.getText().toString());
		json_sos_array.put(sos2.getText().toString());
		json_sos_array.put(sos3.getText().toString());
		try {
			jsonObject.put("sos", json_sos_array);

			JSONArray json_qin_array = new JSONArray();
			JSONObject json_qin_object = new JSONObject();
			json_qin_object.put(qin_name1.getText().toString(), qin_phone1.getText().toString().trim());
			JSONObject json_qin_object1 = new JSONObject();
			json_qin_object1.put(qin_name2.getText().toString(), qin_phone2.getText().toString().trim());
			JSONObject json_qin_object2 = new JSONObject();
			json_qin_object2.put(qin_name3.getText().toString(), qin_phone3.getText().toString().trim());
			json_qin_array.put(json_qin_object);
			json_qin_array.put(json_qin_object1);
			json_qin_array.put(json_qin_object2);
			jsonObject.put("qin", json_qin_array);
			jsonObject.put("white", jsonArray__white_name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Copies every friend row, empty ones included, into whiteName and whiteNumber at its display
	 * position; slots past current_wn_count keep earlier values, and the JSON array built here is
	 * not returned.
	 */
	private void packageSubmitData() {
		TextView tView = (TextView) findViewById(R.id.white_name_title);
		LinearLayout layout = (LinearLayout) tView.getParent();
		int index = layout.indexOfChild(tView);

		JSONArray jsonArray__white_name = new JSONArray();
		int j = 0;
		for (int i = 0; i < current_wn_count; i++) {
			TableLayout tLayout = (TableLayout) layout.getChildAt(index + 1 + i);
			TableRow tableRow = (TableRow) tLayout.getChildAt(0);
			TableRow tableRow1 = (TableRow) tLayout.getChildAt(1);

			String name = ((EditText) tableRow.getChildAt(1)).getText().toString();
			String phone = ((EditText) tableRow1.getChildAt(1)).getText().toString();
			JSONObject json_white_name = new JSONObject();
			try {
				json_white_name.put("name", name);
				json_white_name.put("number", phone);
				whiteName[i] = name;
				whiteNumber[i] = phone;
				jsonArray__white_name.put(json_white_name);
				j++;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The chosen index becomes alarm, which submitRingMode sends and a later binding post saves
	 * under "alarm".
	 */
	public void onSetVoiceClick(View view) {

		final String[] list = {"铃声", "震动", "铃声+震动"};

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setSingleChoiceItems(list, alarm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alarm = which;
				((TextView) findViewById(R.id.voice_set_tv)).setText(list[alarm]);
				dialog.dismiss();
			}
		});
		builder.show();

	}

	/**
	 * Expects the object written by the show methods or the local JSON builders: family and white
	 * always, plus sos unless phoneType is 4. A missing member throws before anything is shown.
	 */
	private void showLocalData(final String localDataString) {
		if (phoneType == 4) {
			try {
				JSONObject parentObject = new JSONObject(localDataString);
				showFamily = parentObject.getString("family");
				showWhite = parentObject.getString("white");
				showGetWanQinIMEIData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONObject parentObject = new JSONObject(localDataString);
				showFamily = parentObject.getString("family");
				showWhite = parentObject.getString("white");
				showSOS = parentObject.getString("sos");

				showGetIMEIData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Body of the binding post: trimmed IMEI, trimmed device number and studentid.
	 */
	private JSONObject packageSubmitDataNew() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", imeiEt.getText().toString().trim());
			jsonObject.put("devicetel", deviceTelEt.getText().toString().trim());
			jsonObject.put("studentid", studentid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * taskNumber is raised before the task starts, as in every submit method, so finishFlag is
	 * compared with a total that already includes it.
	 */
	private void submitDataBind() {
		taskNumber++;
		PostDeviceSettingTaskNew postDeviceSettingTaskNew = new PostDeviceSettingTaskNew(packageSubmitDataNew(), this, this, postNumber, wjxApp, imeiEt.getText().toString().trim(),studentid,deviceTelEt.getText().toString().trim());

		String urlString = Globals.DOMAIN + "index.php?r=webInterface/devicenew";
		postDeviceSettingTaskNew.execute(urlString);
	}

	/**
	 * Posts only when the URL differs from oldSOSUrl; an unchanged section adds nothing to
	 * taskNumber.
	 */
	private void submitSOS() {
		newSOSUrl = JiMiApi.setJiMiSOS(imeiEt.getText().toString().trim(), sos1.getText().toString(), sos2.getText().toString(), sos3.getText().toString());
		if (!newSOSUrl.equals(oldSOSUrl)) {
			taskNumber++;
			PostJiMiDeviceSettingTask postJiMiDeviceSettingTask = new PostJiMiDeviceSettingTask(this, postNumber, "SOS", newSOSUrl);
			postJiMiDeviceSettingTask.execute(newSOSUrl);
		}
	}


	/**
	 * phoneType 4 builds a WanQin URL from deviceID with four pairs and spaces removed; other
	 * types build a JiMi URL from the IMEI with three pairs. Both post only when the result
	 * differs from oldFamilyUrl.
	 */
	private void submitFamilyNumber() {
		if (phoneType == 4) {
			newFamilyUrl = WanQinApi.setWanQinSEEFNQuery(deviceID, qin_name1.getText().toString(), qin_phone1.getText().toString().trim(),
					qin_name2.getText().toString(), qin_phone2.getText().toString().trim(), qin_name3.getText().toString(), qin_phone3.getText().toString().trim(),
					qin_name4.getText().toString(), qin_phone4.getText().toString().trim());
			newFamilyUrl = newFamilyUrl.replace(" ", "");
			if (!newFamilyUrl.equals(oldFamilyUrl)) {
				taskNumber++;
				PostWanQinDeviceSettingTask postWanQinDeviceSettingTask = new PostWanQinDeviceSettingTask(this, postNumber, "FAMILY", newFamilyUrl);
				postWanQinDeviceSettingTask.execute(newFamilyUrl);
			}
		} else {
			newFamilyUrl = JiMiApi.setJiMiFamilyNumber(imeiEt.getText().toString().trim(), qin_name1.getText().toString(), qin_phone1.getText().toString().trim(), qin_name2.getText().toString(),
					qin_phone2.getText().toString().trim(), qin_name3.getText().toString(), qin_phone3.getText().toString().trim());
			if (!newFamilyUrl.equals(oldFamilyUrl)) {
				taskNumber++;
				PostJiMiDeviceSettingTask postJiMiDeviceSettingTask = new PostJiMiDeviceSettingTask(this, postNumber, "FAMILY", newFamilyUrl);
				postJiMiDeviceSettingTask.execute(newFamilyUrl);
			}
		}
	}

	/**
	 * Reads whiteName and whiteNumber, so packageSubmitData must have run; null slots become
	 * "null" text, which the replace removes, and the phoneType 4 branch also strips spaces as
	 * setWanQinOldUrl does.
	 */
	private void submitWhiteNumber() {
		if (phoneType == 4) {
			newWhiteUrl = WanQinApi.setWanQinWhite(deviceID, whiteName[0], whiteNumber[0], whiteName[1], whiteNumber[1], whiteName[2],
					whiteNumber[2], whiteName[3], whiteNumber[3], whiteName[4], whiteNumber[4], whiteName[5], whiteNumber[5], whiteName[6], whiteNumber[6], whiteName[7], whiteNumber[7], whiteName[8],
					whiteNumber[8], whiteName[9], whiteNumber[9], whiteName[10], whiteNumber[10], whiteName[11], whiteNumber[11], whiteName[12], whiteNumber[12], whiteName[13], whiteNumber[13], whiteName[14],
					whiteNumber[14]);
			newWhiteUrl = newWhiteUrl.replace("null", "");
			newWhiteUrl = newWhiteUrl.replace(" ", "");
			if (!newWhiteUrl.equals(oldWhiteUrl)) {
				taskNumber++;
				PostWanQinDeviceSettingTask postWanQinDeviceSettingTask = new PostWanQinDeviceSettingTask(this, postNumber, "WHITE", newWhiteUrl);
				postWanQinDeviceSettingTask.execute(newWhiteUrl);
			}
		} else {
			newWhiteUrl = JiMiApi.setWhiteNumber(imeiEt.getText().toString().trim(), whiteName[0], whiteNumber[0], whiteName[1], whiteNumber[1], whiteName[2],
					whiteNumber[2], whiteName[3], whiteNumber[3], whiteName[4], whiteNumber[4], whiteName[5], whiteNumber[5], whiteName[6], whiteNumber[6], whiteName[7], whiteNumber[7], whiteName[8],
					whiteNumber[8], whiteName[9], whiteNumber[9], whiteName[10], whiteNumber[10], whiteName[11], whiteNumber[11], whiteName[12], whiteNumber[12], whiteName[13], whiteNumber[13], whiteName[14],
					whiteNumber[14]);
			newWhiteUrl = newWhiteUrl.replace("null", "");
			if (!newWhiteUrl.equals(oldWhiteUrl)) {
				taskNumber++;
				PostJiMiDeviceSettingTask postJiMiDeviceSettingTask = new PostJiMiDeviceSettingTask(this, postNumber, "WHITE", newWhiteUrl);
				postJiMiDeviceSettingTask.execute(newWhiteUrl);
			}
		}
	}

	/**
	 * Builds the three section strings by concatenation in the key shape showGetIMEIData reads,
	 * then saves them under loacalIdToken. Example: with whiteNumber[3] still null the text holds
	 * "number4":"null", which the replace turns into "number4":"".
	 */
	private void setLocalJson() {

		String whiteStr = "{\"number1\":\"" + whiteNumber[0] + "\",\"number2\":\"" + whiteNumber[1] + "\",\"number3\":\"" + whiteNumber[2] + "\",\"number4\":\"" + whiteNumber[3] +
				"\",\"number5\":\"" + whiteNumber[4] + "\",\"number6\":\"" + whiteNumber[5] + "\",\"number7\":\"" + whiteNumber[6] +
				"\",\"number8\":\"" + whiteNumber[7] + "\",\"number9\":\"" + whiteNumber[8] + "\",\"number10\":\"" + whiteNumber[9] +
				"\",\"number11\":\"" + whiteNumber[10] + "\",\"number12\":\"" + whiteNumber[11] + "\",\"number13\":\"" + whiteNumber[12] +
				"\",\"number14\":\"" + whiteNumber[13] + "\",\"number15\":\"" + whiteNumber[14] +
				"\",\"name1\":\"" + whiteName[0] + "\",\"name2\":\"" + whiteName[1] + "\",\"name3\":\"" + whiteName[2] + "\",\"name4\":\"" + whiteName[3] +
				"\",\"name5\":\"" + whiteName[4] + "\",\"name6\":\"" + whiteName[5] + "\",\"name7\":\"" + whiteName[6] +
				"\",\"name8\":\"" + whiteName[7] + "\",\"name9\":\"" + whiteName[8] + "\",\"name10\":\"" + whiteName[9] +
				"\",\"name11\":\"" + whiteName[10] + "\",\"name12\":\"" + whiteName[11] + "\",\"name13\":\"" + whiteName[12] +
				"\",\"name14\":\"" + whiteName[13] + "\",\"name15\":\"" + whiteName[14] + "\"}";
		whiteStr = whiteStr.replace("null", "");
		String familyStr = "{\"number1\":\"" + qin_phone1.getText().toString().trim() + "\",\"number2\":\"" + qin_phone2.getText().toString().trim() +
				"\",\"number3\":\"" + qin_phone3.getText().toString().trim() + "\",\"name1\":\"" + qin_name1.getText().toString() +
				"\",\"name2\":\"" + qin_name2.getText().toString() + "\",\"name3\":\"" + qin_name3.getText().toString() + "\"}";
		String sosStr = "{\"number1\":\"" + sos1.getText().toString() + "\",\"number2\":\"" + sos2.getText().toString() + "\",\"number3\":\"" + sos3.getText().toString() + "\"}";
		JSONObject localData;
		try {
			localData = new JSONObject();
			localData.put("sos", sosStr);
			localData.put("white", whiteStr);
			localData.put("family", familyStr);
			localPackageString = localData.toString();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(loacalIdToken, localPackageString);
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	/**
	 * 想要保存一行数据在本地，所以格式化一个json对象，存到string里面
	 */
	private void setWanQinLocalJson() {
		// Capitalized keys match showGetWanQinIMEIData; there is no sos member, which
		// showLocalData does not ask for when phoneType is 4.
		String whiteStr = "{\"Number1\":\"" + whiteNumber[0] + "\",\"Number2\":\"" + whiteNumber[1] + "\",\"Number3\":\"" + whiteNumber[2] + "\",\"Number4\":\"" + whiteNumber[3] +
				"\",\"Number5\":\"" + whiteNumber[4] + "\",\"Number6\":\"" + whiteNumber[5] + "\",\"Number7\":\"" + whiteNumber[6] +
				"\",\"Number8\":\"" + whiteNumber[7] + "\",\"Number9\":\"" + whiteNumber[8] + "\",\"Number10\":\"" + whiteNumber[9] +
				"\",\"Number11\":\"" + whiteNumber[10] + "\",\"Number12\":\"" + whiteNumber[11] + "\",\"Number13\":\"" + whiteNumber[12] +
				"\",\"Number14\":\"" + whiteNumber[13] + "\",\"Number15\":\"" + whiteNumber[14] +
				"\",\"Name1\":\"" + whiteName[0] + "\",\"Name2\":\"" + whiteName[1] + "\",\"Name3\":\"" + whiteName[2] + "\",\"Name4\":\"" + whiteName[3] +
				"\",\"Name5\":\"" + whiteName[4] + "\",\"Name6\":\"" + whiteName[5] + "\",\"Name7\":\"" + whiteName[6] +
				"\",\"Name8\":\"" + whiteName[7] + "\",\"Name9\":\"" + whiteName[8] + "\",\"Name10\":\"" + whiteName[9] +
				"\",\"Name11\":\"" + whiteName[10] + "\",\"Name12\":\"" + whiteName[11] + "\",\"Name13\":\"" + whiteName[12] +
				"\",\"Name14\":\"" + whiteName[13] + "\",\"Name15\":\"" + whiteName[14] + "\"}";
		whiteStr = whiteStr.replace("null", "");
		String familyStr = "{\"Number1\":\"" + qin_phone1.getText().toString().trim() + "\",\"Number2\":\"" + qin_phone2.getText().toString().trim() +
				"\",\"Number3\":\"" + qin_phone3.getText().toString().trim() + "\",\"Number4\":\"" + qin_phone4.getText().toString().trim() +
				"\",\"Name1\":\"" + qin_name1.getText().toString() +
				"\",\"Name2\":\"" + qin_name2.getText().toString() + "\",\"Name3\":\"" + qin_name3.getText().toString() + "\",\"Name4\":\"" + qin_name4.getText().toString() + "\"}";
		JSONObject localData;
		try {
			localData = new JSONObject();
			localData.put("white", whiteStr);
			localData.put("family", familyStr);
			localPackageString = localData.toString();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(loacalIdToken, localPackageString);
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends num, which stays 0 unless the seek bar was released, and posts only when the URL
	 * differs from oldTimeLocationUrl.
	 */
	private void submitTimeLocation() {
		newTimeLocationUrl = JiMiApi.setTimeLocation(imeiEt.getText().toString().trim(), num);
		if (!newTimeLocationUrl.equals(oldTimeLocationUrl)) {
			taskNumber++;
			PostJiMiDeviceSettingTask postJiMiDeviceSettingTask = new PostJiMiDeviceSettingTask(this, postNumber, "TIMELOCATION", newTimeLocationUrl);
			postJiMiDeviceSettingTask.execute(newTimeLocationUrl);
		}
	}

	/**
	 * Sends alarm, the index 0 to 2 chosen in onSetVoiceClick, and posts only when the URL differs
	 * from oldRingModeUrl.
	 */
	private void submitRingMode() {
		newRingModeUrl = JiMiApi.setRingMode(imeiEt.getText().toString().trim(), alarm);
		if (!newRingModeUrl.equals(oldRingModeUrl)) {
			taskNumber++;
			PostJiMiDeviceSettingTask postJiMiDeviceSettingTask = new PostJiMiDeviceSettingTask(this, postNumber, "RINGMODE", newRingModeUrl);
			postJiMiDeviceSettingTask.execute(newRingModeUrl);
		}
	}

	/**
	 * Called only from getDeviceSettingDataNew, never for phoneType 4; the URL comes from the IMEI
	 * in imeiEt.
	 */
	private void getSOS() {
		GetIMEIData getIMEIData = new GetIMEIData(this, "SOS");
		String urlString = JiMiApi.getSOSNew(imeiEt.getText().toString().trim());
		getIMEIData.execute(urlString);
	}

	/**
	 * phoneType 4 reads by deviceID, which must already be set; other types read by the IMEI shown
	 * in imeiEt.
	 */
	private void getWhite() {
		if (phoneType == 4) {
			GetWanQinDataTask getWanQinDataTask = new GetWanQinDataTask(this, "WHITE");
			String urlString = WanQinApi.getWanQinWhite(deviceID);
			getWanQinDataTask.execute(urlString);
		} else {
			GetIMEIData getIMEIData = new GetIMEIData(this, "WHITE");
			String urlString = JiMiApi.getWhiteNew(imeiEt.getText().toString().trim());
			getIMEIData.execute(urlString);
		}
	}

	private void getFamilyNumber() {
		if (phoneType == 4) {
			GetWanQinDataTask getWanQinDataTask = new GetWanQinDataTask(this, "FAMILY");
			String urlString = WanQinApi.getWanQinSEEFNQuery(deviceID);
			getWanQinDataTask.execute(urlString);
		} else {
			GetIMEIData getIMEIData = new GetIMEIData(this, "FAMILY");
			String urlString = JiMiApi.getFamilyNumberNew(imeiEt.getText().toString().trim());
			getIMEIData.execute(urlString);
		}
	}

	/**
	 * Uses the imei extra rather than the field; the type is "Login" from checkDeviceID or
	 * "Submit" from checkSubmitDeviceID.
	 */
	private void getWanQinLogin(String type) {
		GetWanQinLoginTask getWanQinLoginTask = new GetWanQinLoginTask(this, type);
		String urlString = WanQinApi.getWanQinLogin(imei, "123456", 1);
		getWanQinLoginTask.execute(urlString);
	}

	/**
	 * Reads deviceInfo.deviceID from loginResult and caches it under the trimmed IMEI text. On a
	 * parse error deviceID keeps its previous value, nothing is cached, and the callers still go
	 * on.
	 */
	private void setDeviceID() {
		try {
			JSONObject parentObject = new JSONObject(loginResult);
			JSONObject contactObject = parentObject.getJSONObject("deviceInfo");
			deviceID = contactObject.getString("deviceID");
			SharedPreferences.Editor deviceIDEditor = sharedPreferencesDeviceID.edit();
			deviceIDEditor.putString(imeiEt.getText().toString().trim(), deviceID);
			deviceIDEditor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(DeviceSettingActivity.this, "deviceID数据格式错误", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Creates the load dialog for phoneType 4 and skips the login when a deviceID is already
	 * cached for this IMEI.
	 */
	private void checkDeviceID() {
		getdialog = DIYAlertDialogs.createLoadingDialog(mContext, "获取设备数据中...");
		deviceID = sharedPreferencesDeviceID.getString(imeiEt.getText().toString().trim(), "");
		if ("".equals(deviceID)) {
			getWanQinLogin("Login");
		} else {
			getWhite();
			getFamilyNumber();
		}
	}

	/**
	 * Save counterpart of checkDeviceID: it logs in first when nothing is cached, otherwise posts
	 * the family and friend sections at once.
	 */
	private void checkSubmitDeviceID() {
		deviceID = sharedPreferencesDeviceID.getString(imeiEt.getText().toString().trim(), "");
		if ("".equals(deviceID)) {
			getWanQinLogin("Submit");
		} else {
			submitFamilyNumber();
			submitWhiteNumber();
		}
	}
}
