/*
 * Lets the user enter or confirm a child device's IMEI, checks it with the server, then fetches
 * the device's phone type and opens DeviceSettingActivity with the results. onCreate reads the
 * "imei" and "studentid" extras, and initView prefills the field and finds the matching student
 * entry. Tapping the right title text sends a JSON payload through CheckIMEIState. Both background
 * tasks report to onTaskCompleted, which starts the phone type request only after a "success"
 * check and shares one loading dialog across both requests.
 */
package com.example.chinaunicomwjx.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.tasks.CheckIMEIState;
import com.example.chinaunicomwjx.tasks.GetPhoneTypeTask;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImeiActivity extends BaseActivity implements OnTaskCompletedListener {

	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;

	@ViewInject(R.id.default_title_right_text)
	private TextView titleRightTextView;

	/**
	 * Created on each valid click and dismissed in onTaskCompleted, so it is null until the first
	 * request starts.
	 */
	private Dialog dialog;
	private String imei;
	private EditText imeiEt;
	private String studentId;

	/**
	 * Entry from the application's student list whose "id" equals studentId; packageSubmitDataNew
	 * reads "devicetel" from it, so a matching entry must exist.
	 */
	private Map<String, String> stuInfoMap;
	private MyApp wjxApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imei);
		ViewUtils.inject(this);

		wjxApp = (MyApp) getApplication();

		Intent it = getIntent();
		imei = it.getStringExtra("imei");
		studentId = it.getStringExtra("studentid");

		initView();
	}

	private void initView() {
		this.titleTextView.setText("孩子设备号");
		this.titleRightTextView.setVisibility(View.VISIBLE);
		this.titleRightTextView.setText("下一步");

		imeiEt = (EditText) findViewById(R.id.imei_et);
		if (!TextUtils.isEmpty(imei)) {
			imeiEt.setText(this.imei);
		}

		// The loop does not stop at the first match, so with duplicate ids the last matching entry
		// wins.
		for (Map<String, String> map : wjxApp.getStudentList()) {
			if (map.get("id").equals(studentId)) {
				stuInfoMap = map;
			}
		}
	}

	@OnClick(R.id.default_title_right_text)
	public void onOkClick(View view) {
		// Reading the field at click time lets user edits replace the prefilled extra; this value
		// is also used later to build the phone type URL.
		this.imei = imeiEt.getText().toString();
		if (!TextUtils.isEmpty(imei)) {
			dialog = DIYAlertDialogs.createLoadingDialog(this, "数据效验中...");

			CheckIMEIState checkIMEIState = new CheckIMEIState(
					packageSubmitDataNew(), this, this);
			String urlString = Globals.DOMAIN
					+ "index.php?r=webInterface/devicenew";
			checkIMEIState.execute(new String[] { urlString });
		} else {
			UtilsToast.showShortToast(this, "请先设置IMEi号");
		}
	}

	@OnClick(R.id.default_title_back)
	public void onBackClick(View view) {
		this.finish();
	}

	@Override
	public void onTaskCompleted(int which, String result) {
		switch (which) {
		// IMEI check result; on success the loading dialog stays open for the phone type request
		case Globals.TaskCompeleteAction.CHECK_IMEI:
			if (result.equals("success")) {

				// Uses the IMEI captured at click time, so the phone type lookup matches the IMEI
				// that was checked.
				String url = APIs.getPhoneType(imei);

				GetPhoneTypeTask getPhoneTypeTask = new GetPhoneTypeTask(
						ImeiActivity.this, ImeiActivity.this);
				getPhoneTypeTask.execute(new String[] { url });
				break;
			}
			if (result.equals("dataerror")) {
				toast("校验失败！返回结果类型错误");
			}
			// Any result other than "success" ends the flow here and closes the dialog; only
			// "dataerror" also shows a toast.
			dialog.dismiss();
			break;
		// phone type result
		case Globals.TaskCompeleteAction.GET_PHONE_TYPE:
			dialog.dismiss();
			// On "fail" only the dialog closes; any other string must be JSON with all three keys,
			// otherwise the JSONException branch shows a toast.
			if (!result.equals("fail")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int phoneType = jsonObject.getInt("devicetype");
					String phoneTypeUrl = jsonObject.getString("appurl_ios");
					String phoneTypePackage = jsonObject
							.getString("apppackage");
					Intent it = new Intent(ImeiActivity.this,
							DeviceSettingActivity.class);
					it.putExtra("imei", imei);
					it.putExtra("phonetype", phoneType);
					it.putExtra("phonetypeurl", phoneTypeUrl);
					it.putExtra("phonetypepackage", phoneTypePackage);
					it.putExtra("studentid", studentId);
					startActivity(it);
					// Finishing removes this screen, so going back from DeviceSettingActivity
					// skips it.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					UtilsToast.showShortToast(ImeiActivity.this,
							"analysis server data error");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the request body from the current IMEI, the student's device phone number and the
	 * student id; a failed put is only logged, and the partly filled object is still returned.
	 */
	private JSONObject packageSubmitDataNew() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", imei);
			jsonObject.put("devicetel", stuInfoMap.get("devicetel"));
			jsonObject.put("studentid", studentId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
