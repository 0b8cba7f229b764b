/*
 * Shows the photo albums of one class as a grid and opens an album's detail screen when a cell is
 * tapped. onResume calls getData, which clears mData and starts GetCommonDataTask with a URL built
 * from the teacher's school id and the classId extra. The task reports back through
 * onTaskCompleted, which parses the JSON array into PhotosTeacherModel entries, switches between
 * the grid and the no-data panel, and rebuilds the adapter. The static isNeedRefresh flag controls
 * whether a reload happens. It is cleared after a successful parse and set again on destroy, or by
 * PhotosTeacherEditActivity when it changes an album.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.CommonAdapter;
import com.example.chinaunicomwjx.adapter.ViewHolder;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.PhotosPhotoModel;
import com.example.chinaunicomwjx.model.PhotosTeacherModel;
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

public class PhotosTeacherActivity extends BaseActivity implements
		OnTaskCompletedListener {

	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.default_title_right_text)
	private TextView titleRightTextView;
	@ViewInject(R.id.photos_teacher_activity_gridview)
	private GridView mGridView;
	@ViewInject(R.id.default_no_data_linear)
	private LinearLayout no_data_linear;
	private MyApp myApp;
	private Context mContext;

	/**
	 * Backing list for the grid adapter. getData clears it before each fetch and onTaskCompleted
	 * appends to it, so the grid shows only the latest response.
	 */
	private List<PhotosTeacherModel> mData = new ArrayList<PhotosTeacherModel>();
	private CommonAdapter<PhotosTeacherModel> commonAdapter;

	private String classId;
	/**
	 * Static and public so PhotosTeacherEditActivity can ask for a reload after an upload or
	 * delete succeeds.
	 */
	public static boolean isNeedRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_teacher_activity);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		mContext = this;
		myApp = (MyApp) getApplication();
		titleTextView.setText(getIntent().getStringExtra("title"));
		titleRightTextView.setVisibility(View.VISIBLE);
		titleRightTextView.setText("上传");
		// classId is reused in the fetch URL and forwarded to the edit screen when an album is
		// opened.
		classId = getIntent().getStringExtra("classId");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs when returning from the edit or upload screens; while the flag is
		// false the list already on screen is kept and no request is made.
		if(isNeedRefresh){
			getData();
		}
	}

	private void getData() {
		try {
			mData.clear();
			// getString throws JSONException if the stored teacher object has no "schoolid", and
			// the catch below only shows a toast, so no request is sent.
			String url = APIs.getPhotosTeacher(myApp.getJsonTeacher()
					.getString("schoolid"), classId);
			GetCommonDataTask getCommonDataTask = new GetCommonDataTask(this,
					mContext);
			getCommonDataTask.execute(url);
		} catch (JSONException e) {
			e.printStackTrace();
			toast("学校ID获取失败");
		}
	}

	/**
	 * Called after each successful parse; it builds a new CommonAdapter over mData instead of
	 * notifying the previous one.
	 */
	private void setAdapter() {
		mGridView
				.setAdapter(commonAdapter = new CommonAdapter<PhotosTeacherModel>(
						mContext, mData,
						R.layout.photos_teacher_activity_item) {

					@Override
					public void convert(ViewHolder helper,
							final PhotosTeacherModel item) {
						// An empty coverUrl means the album had no pictures when parsed. The
						// default cover is used then, and also when the network image call throws
						// NullPointerException.
						if (item.getCoverUrl().equals("")) {
							helper.setImageResource(
									R.id.photos_teacher_activity_item_imageview,
									R.mipmap.album_default_cover);
						} else {
							try {
								helper.setImageByNetUrl(
										R.id.photos_teacher_activity_item_imageview,
										item.getCoverUrl());
							} catch (NullPointerException e) {
								helper.setImageResource(
										R.id.photos_teacher_activity_item_imageview,
										R.mipmap.album_default_cover);
							}
						}
						helper.setText(
								R.id.photos_teacher_activity_item_title,
								item.getTitle());
						helper.setText(R.id.photos_teacher_activity_item_sum,
								String.valueOf(item.getSum()));
						final ArrayList<PhotosPhotoModel> detailImgArray = item
								.getActivityImgList();
						// The listener captures this cell's item and passes its pictures, time,
						// title, teacher id and album id, plus this screen's classId, under the
						// keys PhotosTeacherEditActivity reads in its init.
						helper.getConvertView().setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Bundle bundle = new Bundle();
										bundle.putParcelableArrayList(
												"detail_img_array",
												detailImgArray);
										bundle.putString("send_time",
												item.getSendTime());
										bundle.putString("title",
												item.getTitle());
										bundle.putString("teacherid",
												item.getTeacherId());
										bundle.putString("albumid",
												item.getAlbumId());
										bundle.putString("classid",classId);
										gotoActivity(
												PhotosTeacherEditActivity.class,
												bundle);
									}
								});
					}
				});
	}

	@OnClick({ R.id.default_title_back })
	public void onBackClick(View v) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting here means a later instance of this screen loads data even if this one had
		// cleared the flag.
		isNeedRefresh = true;
	}

	@OnClick({ R.id.default_title_right_text })
	public void onUploadClick(View v) {
		gotoActivity(PhotoTeacherUpLoadActivity.class);
	}

	@Override
	public void onTaskCompleted(int which, String result) {
		switch (which) {
		default:
			break;
		// Only results tagged COMMEN_GET_DATA are parsed; any other task id falls to default and
		// is ignored.
		case Globals.TaskCompeleteAction.COMMEN_GET_DATA:
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					ArrayList<PhotosPhotoModel> activityImgList = new ArrayList<PhotosPhotoModel>();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					JSONArray picArray = jsonObject.getJSONArray("pic");
					// The cover is the first picture's "pic" field, and the count is the size of
					// "pic". For example, an album with three pictures uses pic[0] as cover and
					// shows 3.
					String coverUrl = "";
					if(picArray.length()>=1){
						coverUrl = picArray.getJSONObject(0).getString("pic");
					}
					for (int j = 0; j < picArray.length(); j++) {
						JSONObject picObject = picArray.getJSONObject(j);
						PhotosPhotoModel photosPhotoModel = new PhotosPhotoModel(
								picObject.getString("pic"),
								picObject.getString("thumpic"),
								picObject.getInt("pid"));
						activityImgList.add(photosPhotoModel);
					}
					PhotosTeacherModel photosTeacherModel = new PhotosTeacherModel(
							coverUrl, jsonObject.getString("name"),
							picArray.length(),
							GetDateString.getDateString(jsonObject
									.getString("sendtime")), activityImgList,
							jsonObject.getString("teacherid"),
							jsonObject.getString("albumid"));
					mData.add(photosTeacherModel);
				}
				// An empty response array hides the grid and shows the no-data panel instead.
				if (mData.size() < 1) {
					mGridView.setVisibility(View.GONE);
					no_data_linear.setVisibility(View.VISIBLE);
				} else {
					mGridView.setVisibility(View.VISIBLE);
					no_data_linear.setVisibility(View.GONE);
				}
				// Cleared only after the whole array parsed. A JSONException skips this, so the
				// flag stays true and the next onResume fetches again.
				isNeedRefresh = false;
				setAdapter();
			} catch (JSONException e) {
				e.printStackTrace();
				toast("数据解析错误");
			}
			break;
		}
	}

}
