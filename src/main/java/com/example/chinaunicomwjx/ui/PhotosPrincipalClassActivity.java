/*
 * Lists the classes of one grade from the JSON array passed as the "content" extra. Each element
 * becomes a PhotoClassModel holding the class id, the class name with the album suffix, and the
 * raw "photoes" text. Tapping a class forwards that name and text to PhotosPrincipalAlbumActivity,
 * which parses the albums itself.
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
import com.example.chinaunicomwjx.model.PhotoClassModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosPrincipalClassActivity extends BaseActivity {

	@ViewInject(R.id.photos_class_select_activity_listview)
	private ListView mListView;
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;

	private List<PhotoClassModel> mData = new ArrayList<PhotoClassModel>();

	private CommonAdapter<PhotoClassModel> commonAdapter;

	private String contentString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_class_select_activity);

		ViewUtils.inject(this);
		init();
	}

	private void init() {
		titleTextView.setText("校园相册");
		// Parsing runs before setAdapter, so the adapter is built on the filled list. If parsing
		// fails, the classes read before the failing element still show.
		initData();
		setAdapter();
	}

	private void initData() {
		contentString = getIntent().getStringExtra("content");
		try {
			JSONArray jsonArray = new JSONArray(contentString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				PhotoClassModel photoClassModel = new PhotoClassModel(
						jsonObject.getString("classid"),
						jsonObject.getString("classname") + "相册",
						jsonObject.getString("photoes"));
				mData.add(photoClassModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			toast("数据解析出错");
		}
	}

	@OnClick(R.id.default_title_back)
	public void onBackClick(View v) {
		finish();
	}

	private void setAdapter() {
		mListView
				.setAdapter(commonAdapter = new CommonAdapter<PhotoClassModel>(
						this, mData,
						R.layout.photos_class_select_activity_item) {
					@Override
					public void convert(ViewHolder helper,
							final PhotoClassModel item) {
						// 班级名+相册
						helper.setText(
								R.id.photos_class_select_activity_item_classname_textview,
								item.getClassName());
						helper.getConvertView().setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Bundle bundle = new Bundle();
										// The name already carries the album suffix, and the album
										// screen uses it directly as its title.
										bundle.putString("title",
												item.getClassName());
										bundle.putString("photostring",
												item.getPhotosString());
										gotoActivity(
												PhotosPrincipalAlbumActivity.class,
												bundle);
									}
								});

					}
				});
	}

}
