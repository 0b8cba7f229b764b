/*
 * Shows the class photo feed for parents. The school and class IDs come from the launching intent,
 * and a GetCommonDataTask fetches the albums. The task reports back through onTaskCompleted, which
 * parses the JSON into PhotosParentsModel entries, each with its PhotosPhotoModel images, and
 * switches between the list and the no-data view. setAdapter then binds each list row to one
 * album, and each row holds a thumbnail GridView. Tapping a thumbnail opens ShowImageListActivity
 * with every full-size URL of that album and the tapped cell's position.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.CommonAdapter;
import com.example.chinaunicomwjx.adapter.ViewHolder;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.PhotosParentsModel;
import com.example.chinaunicomwjx.model.PhotosPhotoModel;
import com.example.chinaunicomwjx.tasks.GetCommonDataTask;
import com.example.chinaunicomwjx.utils.GetDateString;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own GetCommonDataTask, so the network result arrives in
 * onTaskCompleted.
 */
public class PhotosParentsActivity extends BaseActivity implements OnTaskCompletedListener {

	@ViewInject(R.id.photos_parents_activity_listview)
	private ListView mListView;
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.default_no_data_linear)
	private LinearLayout no_data_linear;

	private Context mContext;

	// 数据源
	private List<PhotosParentsModel> mData = new ArrayList<PhotosParentsModel>();
	// 适配器
	private CommonAdapter<PhotosParentsModel> commonAdapter;

	/**
	 * Read from the "schoolid" and "classid" extras and passed unchanged into the request URL.
	 */
	private String schoolId;
	private String classId;

	/**
	 * Each row that is bound assigns a new grid adapter here, so this field holds the adapter of
	 * the row converted last.
	 */
	private CommonAdapter<PhotosPhotoModel> imageListAdapter;
	// 存储图片的列表
	private List<PhotosPhotoModel> picData = new ArrayList<PhotosPhotoModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_parents_activity);

		// Injection must come before init, because init writes to the injected titleTextView.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		titleTextView.setText("班级相册");
		// mContext is set before getData because the task is constructed with it.
		mContext = this;
		schoolId = getIntent().getStringExtra("schoolid");
		classId = getIntent().getStringExtra("classid");
		getData();
	}

	private void getData() {
		String url = APIs.getPhotosParents(schoolId, classId);
		GetCommonDataTask getCommonDataTask = new GetCommonDataTask(this,
				mContext);
		// Runs asynchronously, so mData is still empty when onCreate returns; the data arrives in
		// onTaskCompleted under COMMEN_GET_DATA.
		getCommonDataTask.execute(url);
	}

	@OnClick(R.id.default_title_back)
	public void onBackClick(View v) {
		finish();
	}

	private void setAdapter() {
		mListView.setAdapter(commonAdapter = new CommonAdapter<PhotosParentsModel>(
				mContext, mData, R.layout.photos_parents_activity_item) {

			@Override
			public void convert(ViewHolder helper, final PhotosParentsModel item) {
				// 头像
				if (item.getHeadImgUrl().equals("")) {
					helper.setImageResource(
							R.id.photos_parents_activity_item_headimg,
							R.mipmap.defult_headicon);
				} else {
					try {
						helper.setImageByNetUrl(
								R.id.photos_parents_activity_item_headimg,
								item.getHeadImgUrl());
					} catch (NullPointerException ex) {
						helper.setImageResource(
								R.id.photos_parents_activity_item_headimg,
								R.mipmap.defult_headicon);
					}

				}
				// 标题
				helper.setText(R.id.photos_parents_activity_item_title,
						item.getTitle());
				// 发布人
				helper.setText(R.id.photos_parents_activity_item_sender,
						item.getSendUser());
				// 发布时间
				helper.setText(R.id.photos_parents_activity_item_time,
						item.getSendTime());
				// 内容
				helper.setText(R.id.photos_parents_activity_item_content,
						item.getContent());

				// picData is pointed at this row's image list, so the grid built below shows only
				// this album's photos.
				picData = item.getActivityImgList();
				// 储存图片url到list
				final ArrayList<String> picUrlList = new ArrayList<String>();
				for (int i = 0; i < picData.size(); i++) {
					picUrlList.add(picData.get(i).getPic());
				}

				GridView mGridView = helper
						.getView(R.id.photos_parents_activity_item_gridview);
				// Keeps the nested GridView from taking focus away from the enclosing ListView
				// row.
				mGridView.setFocusable(false);
				mGridView
						.setAdapter(imageListAdapter = new CommonAdapter<PhotosPhotoModel>(
								mContext, picData,
								R.layout.event_registeration_gridview_item) {
							@Override
							public void convert(ViewHolder helper,
									PhotosPhotoModel item) {
								helper.setImageByNetUrl(
										R.id.event_registeration_gridview_item_img,
										item.getThumPic());
								helper.getView(
										R.id.event_registeration_gridview_item_img)
										.setOnClickListener(
												new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Bundle bundle = new Bundle();
														bundle.putStringArrayList(
																"pic_list",
																picUrlList);
														// Here helper is the inner convert's parameter,
														// which shadows the outer one, so the position is
														// the grid cell within this album and indexes
														// picUrlList.
														bundle.putInt(
																"position",
																helper.getPosition());
														gotoActivity(
																ShowImageListActivity.class,
																bundle);
													}
												});
							}
						});

			};
		});
	}

	@Override
	public void onTaskCompleted(int which, String result) {
		switch (which) {
		case Globals.TaskCompeleteAction.COMMEN_GET_DATA: {
			try {
				// The response must be a JSON array of albums, and each album needs a "pic" array
				// and every string key read below. One missing key throws, and setAdapter is then
				// never reached, so only the parse error message is shown.
				JSONArray photosArray = new JSONArray(result);
				// Each array element becomes one album row. Its "pic" array supplies the images,
				// and each image needs "pic", "thumpic" and an integer "pid".
				for (int j = 0; j < photosArray.length(); j++) {
					JSONObject detailObject = photosArray.getJSONObject(j);
					ArrayList<PhotosPhotoModel> activityImgList = new ArrayList<PhotosPhotoModel>();
					JSONArray picDetailArray = detailObject.getJSONArray("pic");
					for (int k = 0; k < picDetailArray.length(); k++) {
						JSONObject picDetailObject = picDetailArray
								.getJSONObject(k);
						PhotosPhotoModel photosPhotoModel = new PhotosPhotoModel(
								picDetailObject.getString("pic"),
								picDetailObject.getString("thumpic"),
								picDetailObject.getInt("pid"));
						activityImgList.add(photosPhotoModel);
					}
					// 模型装填
					PhotosParentsModel photosParentsModel = new PhotosParentsModel(
							detailObject.getString("teacherheadimg"),
							detailObject.getString("name"),
							detailObject.getString("teachername"),
							GetDateString.getDateString(detailObject
									.getString("sendtime")),
							detailObject.getString("descrip"), activityImgList);
					// Entries are appended and mData is not cleared first, so every completed
					// request adds to the existing rows.
					mData.add(photosParentsModel);
				}

				// An empty array still reaches setAdapter, but only the no-data view is visible.
				// For example, "[]" leaves mData at size 0, hides the list and shows the no-data
				// layout.
				if (mData.size() < 1) {
					mListView.setVisibility(View.GONE);
					no_data_linear.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.VISIBLE);
					no_data_linear.setVisibility(View.GONE);
				}
				// The adapter is created only after parsing, so it receives the filled mData list.
				setAdapter();
			} catch (JSONException e) {
				e.printStackTrace();
				toast("数据解析错误");
			}
			break;
		}
		}
	}
}
