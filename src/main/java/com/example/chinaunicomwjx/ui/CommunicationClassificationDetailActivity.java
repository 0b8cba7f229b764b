/*
 * Shows the members of one department as a list. onCreate builds the request URL from the
 * logged-in teacher's schoolid and the departmentid and type extras, then starts GetCommonDataTask
 * with this activity as the listener. onTaskCompleted parses the JSON array reply into SortModel
 * rows and installs an adapter whose rows open AddressBookDetailActivity with the tapped contact.
 */
package com.example.chinaunicomwjx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.CommonAdapter;
import com.example.chinaunicomwjx.adapter.ViewHolder;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.SortModel;
import com.example.chinaunicomwjx.tasks.GetCommonDataTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members of department "departmentid" (web1/department_details); a row opens the contact.
 */
public class CommunicationClassificationDetailActivity extends BaseActivity implements OnTaskCompletedListener {
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.communication_classification_activity_listview)
	private ListView mListView;

	/**
	 * Rows shown by the list, filled from the server reply in onTaskCompleted.
	 */
	private List<SortModel> mData = new ArrayList<SortModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communication_classification_activity);
		ViewUtils.inject(this);
		titleTextView.setText(getIntent().getStringExtra("name"));
		// getString throws JSONException when the teacher object has no schoolid; the request is
		// then never sent and only a toast appears.
		try {
			String url = APIs.getDepartmetList(((MyApp) getApplication()).getJsonTeacher().getString("schoolid"),
					getIntent().getStringExtra("departmentid"), getIntent().getIntExtra("type", 0));
			new GetCommonDataTask(this, this).execute(url);
		} catch (JSONException e) {
			e.printStackTrace();
			toast("信息获取初始化失败");
		}
	}

	@Override
	public void onTaskCompleted(int taskId, String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String headimg = jsonObject.getString("headimg");
				if ("null".equals(headimg) || "http://".equals(headimg)) {
					headimg = "";
				}
				// The mobile number fills both the id and the phone number of the contact.
				mData.add(new SortModel(jsonObject.getString("mobile"), jsonObject.getString("name"),
						jsonObject.getString("mobile"), headimg));
			}
		} catch (JSONException e) {
			// On a parse error no adapter is set, so the list stays empty even if some entries
			// were already added to mData.
			e.printStackTrace();
			toast("数据解析出错");
			return;
		}
		mListView.setAdapter(new CommonAdapter<SortModel>(this, mData, R.layout.communication_classification_item) {
			@Override
			public void convert(ViewHolder helper, final SortModel item) {
				if ("".equals(item.getHeadImgUrl())) {
					helper.setImageResource(R.id.communication_classification_item_imageview, R.mipmap.defult_headicon);
				} else {
					helper.setImageByNetUrl(R.id.communication_classification_item_imageview, item.getHeadImgUrl());
				}
				helper.setText(R.id.communication_classification_item_textview, item.getName() + "  " + item.getPhoneNumber());
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The tapped contact is passed on whole as a Parcelable under the key
						// "addressdetail".
						bundle.putParcelable("addressdetail", item);
						gotoActivity(AddressBookDetailActivity.class, bundle);
					}
				});
			}
		});
	}

	@OnClick(value = { R.id.back_btn })
	public void onBackClick(View v) {
		finish();
	}
}
