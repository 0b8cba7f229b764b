/*
 * Opens the principal's campus album by grade. The school ID is read from the teacher JSON held by
 * MyApp and is used to request the grade data through GetCommonDataTask. Each key/value pair of
 * the returned JSON object becomes one PhotosGradeModel row in the ListView. Tapping a row passes
 * that entry's content string on to PhotosPrincipalClassActivity.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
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
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.PhotosGradeModel;
import com.example.chinaunicomwjx.tasks.GetCommonDataTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校长相册
 * 接口：链接网络获取年级信息
 * 页面UI：校园相册-title，年级列表
 */

public class PhotosPrincipalActivity extends BaseActivity implements
		OnTaskCompletedListener {

	@ViewInject(R.id.photos_principal_activity_listview)
	private ListView mListView;
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;

	private Context mContext;

	// 数据源
	private ArrayList<PhotosGradeModel> mData = new ArrayList<PhotosGradeModel>();
	// 适配器
	private CommonAdapter<PhotosGradeModel> commonAdapter;

	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_principal_activity);

		ViewUtils.inject(this);
		init();
	}

	private void init() {
		mContext = this;
		// myApp must be set before initData, because the request URL is built from its teacher
		// JSON.
		myApp = (MyApp) getApplication();
		titleTextView.setText("校园相册");
		initData();
	}

	@OnClick(R.id.default_title_back)
	public void onBackClick(View v) {
		finish();
	}

	private void initData() {
		try {
			// If "schoolid" is missing, getString throws JSONException, so only the toast appears
			// and no request is sent.
			String url = APIs.getPhotosPrincipal(myApp.getJsonTeacher()
					.getString("schoolid"));
			GetCommonDataTask getCommonDataTask = new GetCommonDataTask(this,
					mContext);
			getCommonDataTask.execute(url);
		} catch (JSONException e) {
			e.printStackTrace();
			toast("学校ID获取失败");
		}
	}

	@Override
	public void onTaskCompleted(int which, String result) {
		switch (which) {
		case Globals.TaskCompeleteAction.COMMEN_GET_DATA: {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Every top-level key is taken as one grade entry, with its value paired to it.
				Iterator<?> it = jsonObject.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					// getString returns a nested array or object as its JSON text, which the next
					// screen parses again.
					String value = jsonObject.getString(key);
					PhotosGradeModel photosGradeModel = new PhotosGradeModel(
							key, value);
					// Rows are appended to mData, which is not cleared between results.
					mData.add(photosGradeModel);
				}
				// Only reached if every key parsed. A parse error leaves the adapter unset, so the
				// list stays blank.
				setAdapter();
			} catch (JSONException e) {
				e.printStackTrace();
				toast("数据解析出错");
			}
			break;
		}
		}
	}

	private void setAdapter() {
		mListView.setAdapter(commonAdapter = new CommonAdapter<PhotosGradeModel>(
				mContext, mData, R.layout.photos_principal_activity_item) {
			@Override
			public void convert(ViewHolder helper, final PhotosGradeModel item) {
				// 年级标题
				helper.setText(
						R.id.photos_principal_activity_item_gradename_textview,
						item.getGradeTitle() + "相册");
				// The listener is set on the whole row view, so a tap anywhere on the row opens
				// that grade's class list.
				helper.getConvertView().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("content",
										item.getContentString());
								gotoActivity(
										PhotosPrincipalClassActivity.class,
										bundle);
							}
						});
			}
		});
	}
}
