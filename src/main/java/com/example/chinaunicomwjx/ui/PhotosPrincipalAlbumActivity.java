/*
 * Shows one class's albums in a grid, parsed from the JSON text passed in the "photostring" extra,
 * with no network request. Each album becomes a PhotosTeacherModel holding a cover URL, name,
 * image count, formatted send time and PhotosPhotoModel list. The grid or the no-data view is
 * shown depending on whether any album was parsed. Tapping an album opens
 * PhotosTeacherEditActivity with its images as a parcelable list, plus its send time and title.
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
import com.example.chinaunicomwjx.model.PhotosPhotoModel;
import com.example.chinaunicomwjx.model.PhotosTeacherModel;
import com.example.chinaunicomwjx.utils.GetDateString;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosPrincipalAlbumActivity extends BaseActivity {

	@ViewInject(R.id.photos_teacher_activity_gridview)
	private GridView mGridView;
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.default_no_data_linear)
	private LinearLayout no_data_linear;

	private Context mContext;

	private String photoString;

	// 数据源
	private List<PhotosTeacherModel> mData = new ArrayList<PhotosTeacherModel>();
	// 适配器
	private CommonAdapter<PhotosTeacherModel> commonAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_teacher_activity);

		ViewUtils.inject(this);
		init();

	}

	private void init() {
		mContext = this;
		// The title is the class name with the album suffix, as set by the class screen.
		titleTextView.setText(getIntent().getStringExtra("title"));
		photoString = getIntent().getStringExtra("photostring");
		initData();
	}

	/**
	 * Runs synchronously from onCreate, so the grid is filled before the first frame.
	 */
	private void initData() {
		try {
			JSONArray jsonArray = new JSONArray(photoString);
			for (int i = 0; i < jsonArray.length(); i++) {
				ArrayList<PhotosPhotoModel> activityImgList = new ArrayList<PhotosPhotoModel>();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				JSONArray picArray = jsonObject.getJSONArray("pic");
				String coverUrl = "";
				// The cover is the full-size URL of the first image. An album with an empty "pic"
				// array keeps "" here, and convert shows the default cover for that.
				if (picArray.length() >= 1) {
					// 获得封面图
					coverUrl = picArray.getJSONObject(0).getString("pic");
				}
				for (int j = 0; j < picArray.length(); j++) {
					JSONObject picObject = picArray.getJSONObject(j);
					// Each image object needs "pic", "thumpic" and an integer "pid"; one missing
					// key stops the whole parse at the catch below.
					PhotosPhotoModel photosPhotoModel = new PhotosPhotoModel(
							picObject.getString("pic"),
							picObject.getString("thumpic"),
							picObject.getInt("pid"));
					activityImgList.add(photosPhotoModel);
				}

				// The count shown on the tile is the length of the "pic" array. For example, an
				// album with four image objects displays "4".
				PhotosTeacherModel photosTeacherModel = new PhotosTeacherModel(
						coverUrl, jsonObject.getString("name"),
						picArray.length(),
						GetDateString
								.getDateString(jsonObject.getString("sendtime")),
						activityImgList);
				mData.add(photosTeacherModel);
			}
			// An empty array hides the grid and shows the no-data layout, though the adapter is
			// still set.
			if (mData.size() < 1) {
				mGridView.setVisibility(View.GONE);
				no_data_linear.setVisibility(View.VISIBLE);
			} else {
				mGridView.setVisibility(View.VISIBLE);
				no_data_linear.setVisibility(View.GONE);
			}
			setAdapter();
		} catch (JSONException e) {
			e.printStackTrace();
			toast("数据解析错误");
		}
	}

	@OnClick(R.id.default_title_back)
	public void onBackClick(View v) {
		finish();
	}

	private void setAdapter() {
		mGridView
				.setAdapter(commonAdapter = new CommonAdapter<PhotosTeacherModel>(
						mContext, mData,
						R.layout.photos_teacher_activity_item) {
					@Override
					public void convert(ViewHolder helper,
							final PhotosTeacherModel item) {
						// 图片地址
						if (item.getCoverUrl().equals("")) {
							helper.setImageResource(
									R.id.photos_teacher_activity_item_imageview,
									R.mipmap.album_default_cover);
						} else {
							try {
								helper.setImageByNetUrl(
										R.id.photos_teacher_activity_item_imageview,
										item.getCoverUrl());
							} catch (NullPointerException ex) {
								helper.setImageResource(
										R.id.photos_teacher_activity_item_imageview,
										R.mipmap.album_default_cover);
							}

						}
						// 相册标题
						helper.setText(
								R.id.photos_teacher_activity_item_title,
								item.getTitle());
						// 相册内图片数量
						helper.setText(
								R.id.photos_teacher_activity_item_sum,
								String.valueOf(item.getSum()));

						// 获取每个相册的照片列表
						final ArrayList<PhotosPhotoModel> detailImgArray = item
								.getActivityImgList();
						// 跳转到相册详情activity
						helper.getConvertView().setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Bundle bundle = new Bundle();
										// 封装相册图片列表，传递给下一个activity
										bundle.putParcelableArrayList(
												"detail_img_array",
												detailImgArray);
										bundle.putString("send_time",
												item.getSendTime());
										bundle.putString("title",
												item.getTitle());
										gotoActivity(
												PhotosTeacherEditActivity.class,
												bundle);
									}
								});
					};
				});
	}
}
