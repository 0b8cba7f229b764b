/*
 * Looks up one child in the student list held by MyApp and shows six of its fields as
 * "label：value" lines in a single TextView. When no child matches, it shows a toast instead.
 */
package com.example.chinaunicomwjx.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

/**
 * Shows the details of the child "studentid" (the first child when absent) as the login stored them.
 */
public class ChildInfoSettingActivity extends BaseActivity {
	/**
	 * KEYS and LABELS are parallel: index i gives the map key in one and its on-screen label in
	 * the other, so both arrays need the same length and order.
	 */
	private static final String[] KEYS = {"name", "gender", "classname", "schoolname", "devicetel", "imei"};
	private static final String[] LABELS = {"姓名", "性别", "班级", "学校", "设备号码", "设备IMEI"};

	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.child_info_setting_text)
	private TextView infoTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_info_setting);
		ViewUtils.inject(this);
		titleTextView.setText("孩子信息");

		String studentId = getIntent().getStringExtra("studentid");
		for (Map<String, String> child : ((MyApp) getApplication()).getStudentList()) {
			// With no studentid extra every child matches, so the first child is shown; with an
			// id, the return below stops at the first child whose "id" equals it.
			if (studentId == null || studentId.equals(child.get("id"))) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < KEYS.length; i++) {
					String value = child.get(KEYS[i]);
					if ("gender".equals(KEYS[i])) {
						// Gender is stored as a code: "0" shows 男, "1" shows 女, and anything else,
						// including null, shows 未知.
						value = "0".equals(value) ? "男" : "1".equals(value) ? "女" : "未知";
					}
					sb.append(LABELS[i]).append("：").append(TextUtils.isEmpty(value) ? "未设置" : value).append('\n');
				}
				infoTextView.setText(sb);
				return;
			}
		}
		toast("无您孩子的信息");
	}

	@OnClick(R.id.default_title_back)
	public void onBackClick(View v) {
		finish();
	}
}
