/*
 * Shows one homework item passed in through the launching Intent under "homeworkitem": onCreate
 * fills the text views with its title, content, class, publisher and times, and hides the audio
 * and image markers when those fields are "[]" or empty. Taps on the image row parse the item's
 * orgimg JSON array of strings and open ViewPagerSampleActivity with them under "orgimg". Taps on
 * the audio row parse the audio JSON array of objects into maps keyed "audiourl" and "duration"
 * and show them in a popup player. Both handlers read mHomework, so they rely on onCreate having
 * set it.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.custom.HomeworkDetailRPlayerPopupWindow;
import com.example.chinaunicomwjx.custom.LinedTextView;
import com.example.chinaunicomwjx.model.Homework;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set only in onCreate from the Intent extra, and read by onCreate and both click handlers.
	 */
	private Homework mHomework; // 作业实例

	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newactivity_homework_detail);
		ViewUtils.inject(this);

		titleTextView.setText("作业详情");

		Intent intent = getIntent();
		// The extra is assigned only when present; otherwise mHomework keeps its previous value.
		if (intent.getParcelableExtra("homeworkitem") != null) {
			mHomework = intent.getParcelableExtra("homeworkitem");
		}

		LinearLayout homeworkImgBtn = (LinearLayout) findViewById(R.id.img_info);
		homeworkImgBtn.setOnClickListener(this);
		LinearLayout homeworkAudioBtn = (LinearLayout) findViewById(R.id.audio_info);
		homeworkAudioBtn.setOnClickListener(this);

		TextView titleView = (TextView) findViewById(R.id.detail_homework_title);
		LinedTextView contentView = (LinedTextView) findViewById(R.id.detail_homework_content);
		TextView clazzView = (TextView) findViewById(R.id.detail_homework_clazz);
		TextView senduser = (TextView) findViewById(R.id.detail_homework_senduser);
		TextView createtimeView = (TextView) findViewById(R.id.detail_homework_createtime);
		TextView finishtime = (TextView) findViewById(R.id.detail_homework_finish);

		// Both "[]" and "" count as no audio; showHomeworkAudios uses the same test, so a hidden
		// marker matches the "no audio" toast.
		if (mHomework.getAudio().equals("[]") || mHomework.getAudio().equals("")) {
			this.findViewById(R.id.imgv_mark_audio).setVisibility(View.GONE);
		}
		if (mHomework.getOrgimg().equals("[]") || mHomework.getOrgimg().equals("")) {
			this.findViewById(R.id.imgv_mark_img).setVisibility(View.GONE);
		}
		titleView.setText(mHomework.getTitle());
		contentView.setText(mHomework.getContent());
		clazzView.setText("班级：" + mHomework.getClazz());
		senduser.setText("发布人:" + mHomework.getSenduser());
		createtimeView.setText("发布时间：" + mHomework.getCreate());
		finishtime.setText("完成时间：" + mHomework.getFinish());

	}

	@Override
	public void onClick(View v) {

		// Only the image and audio rows register this activity as their listener in onCreate; any
		// other id falls through to default.
		switch (v.getId()) {
		case R.id.img_info:
			showHomeworkImgs();
			break;

		case R.id.audio_info:
			showHomeworkAudios();
			break;

		default:
			break;
		}

	}

	/**
	 * Bound by ViewUtils.inject in onCreate, not by setOnClickListener.
	 */
	@OnClick(R.id.default_title_left_arrow_relative)
	public void onBackClick(View v) {
		this.finish();
	}

	/***
	 * 作业详情中点击"语音"按钮时，播放作业音频
	 */
	private void showHomeworkAudios() {

		String voicesString = mHomework.getAudio();
		if (voicesString.equals("[]") || voicesString.equals("")) {

			Toast.makeText(this, "作业无音频内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// Each array element becomes one map with the keys "audiourl" and "duration", in array
		// order.
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			JSONArray jsonArray = new JSONArray(voicesString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String url = jsonObject.getString("audiourl");
				String time = jsonObject.getString("duration");
				HashMap<String, String> hs = new HashMap<String, String>();
				hs.put("audiourl", url);
				hs.put("duration", time);
				list.add(hs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HomeworkDetailRPlayerPopupWindow playerPopupWindow = new HomeworkDetailRPlayerPopupWindow(this, list,mHomework.getTitle());
		playerPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored to the root container at bottom-center with zero x and y offsets.
		playerPopupWindow.showAtLocation((View) this.findViewById(R.id.homework_detail_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);

	}

	private void showHomeworkImgs() {
		if (mHomework.getOrgimg().equals("[]") || mHomework.getOrgimg().equals("")) {

			Toast.makeText(this, "作业无图片内容", Toast.LENGTH_SHORT).show();
			return;
		}

		// Filled in array order; as with audio, a JSON error keeps the items read so far, and the
		// image activity is still started.
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONArray jsonArray = new JSONArray(mHomework.getOrgimg());

			for (int i = 0; i < jsonArray.length(); i++) {

				String temp = jsonArray.getString(i);
				list.add(temp);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent it = new Intent(this, ViewPagerSampleActivity.class);
		it.putStringArrayListExtra("orgimg", list);
		startActivity(it);

	}

}
