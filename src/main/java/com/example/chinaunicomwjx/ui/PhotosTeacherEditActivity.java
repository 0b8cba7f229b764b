/*
 * Shows the pictures of one album as a grid and lets a teacher add pictures, by camera or gallery
 * through SelectPicturePopWindow, and delete them in an edit mode. init reads the picture list and
 * album ids from the intent. For teachers it appends a placeholder entry with id -9999, which is
 * drawn as the add button. A picked picture comes back through onActivityResult, which compresses
 * it and starts UpdatePhotoTask. Deletions are collected in deleteIdList while isShown is true and
 * sent with PostCommonDataTask when the title-bar button is pressed again. Both tasks report to
 * onTaskCompleted, which updates the list and sets PhotosTeacherActivity.isNeedRefresh so the
 * album grid reloads.
 */
package com.example.chinaunicomwjx.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.CommonAdapter;
import com.example.chinaunicomwjx.adapter.ViewHolder;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.SelectPicturePopWindow;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.PhotosPhotoModel;
import com.example.chinaunicomwjx.tasks.PostCommonDataTask;
import com.example.chinaunicomwjx.tasks.UpdatePhotoTask;
import com.example.chinaunicomwjx.utils.CameraFile;
import com.example.chinaunicomwjx.utils.FileUtils;
import com.example.chinaunicomwjx.utils.PhotoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosTeacherEditActivity extends BaseActivity implements
		OnTaskCompletedListener {

	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.default_title_right_text)
	private TextView titleRightTextView;
	private static ArrayList<PhotosPhotoModel> detailImgArray_former;
	/**
	 * Backing list of the grid. For teachers its last entry is the -9999 add placeholder, and the
	 * upload handler depends on that placeholder being last.
	 */
	private ArrayList<PhotosPhotoModel> detailImgArray;

	@ViewInject(R.id.photos_teacher_edit_activity_gridview)
	private GridView mGridView;
	@ViewInject(R.id.photos_teacher_edit_activity_date_textview)
	private TextView dateTextView;

	private CommonAdapter<PhotosPhotoModel> commonAdapter;
	private Context mContext;
	private String teacherId;
	private String albumId;
	private String classId;
	private SelectPicturePopWindow menuWindow;
	private MyApp myApp;
	private String mImagePath;
	/**
	 * True while in edit mode. It decides whether each cell shows its delete button and what the
	 * title-bar button does.
	 */
	private boolean isShown = false;
	/**
	 * Ids of pictures removed from the grid but not yet deleted on the server; they are sent
	 * together on confirm.
	 */
	private ArrayList<Integer> deleteIdList = new ArrayList<Integer>();
	/**
	 * Camera output path. It is set when the add cell is tapped and read back in the camera branch
	 * of onActivityResult.
	 */
	private String fileName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_teacher_edit_activity);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		myApp = (MyApp) getApplication();
		mContext = this;
		detailImgArray = getIntent().getParcelableArrayListExtra(
				"detail_img_array");
		if (myApp.getIsTeacher() == 1) {
			// The placeholder is appended before the adapter is built, so it becomes the trailing
			// add cell.
			detailImgArray.add(new PhotosPhotoModel("", "", -9999));
		}
		detailImgArray_former = getIntent().getParcelableArrayListExtra(
				"detail_img_array");
		titleTextView.setText(getIntent().getStringExtra("title"));
		teacherId = getIntent().getStringExtra("teacherid");
		albumId = getIntent().getStringExtra("albumid");
		classId = getIntent().getStringExtra("classid");
		// Non-teachers get neither the edit button nor the add cell, so this screen is view-only
		// for them.
		if (myApp.getIsTeacher() == 1) {
			titleRightTextView.setVisibility(View.VISIBLE);
			titleRightTextView.setText("编辑");
		}
		dateTextView.setText(getIntent().getStringExtra("send_time"));
		setAdapter();
	}

	private void setAdapter() {
		mGridView
				.setAdapter(commonAdapter = new CommonAdapter<PhotosPhotoModel>(
						mContext, detailImgArray,
						R.layout.photos_teacher_edit_activity_item) {

					@Override
					public void convert(final ViewHolder helper,
							final PhotosPhotoModel item) {
						// -9999 marks the trailing "add photo" placeholder
						if (item.getId() == -9999) {
							helper.setImageResource(
									R.id.photo_teacher_edit_activity_item_imageview,
									R.mipmap.photos_tearcher_add_icon);
							helper.getConvertView().setOnClickListener(
									new View.OnClickListener() {

										@SuppressLint("SdCardPath")
										@Override
										public void onClick(View v) {
											if (!FileUtils.isSdcardExist()) {
												toast("缺少SD卡");
											} else {
												// Each capture gets its own file named after the
												// current millis, for example
												// /sdcard/myImage/<millis>.jpg. The popup receives
												// this path, and onActivityResult reads the same
												// path back from fileName.
												File f = new File(
														"/sdcard/myImage/");
												f.mkdirs();
												String time = String
														.valueOf(System
																.currentTimeMillis());
												fileName = "/sdcard/myImage/"
														+ time + ".jpg";
												menuWindow = new SelectPicturePopWindow(
														PhotosTeacherEditActivity.this,
														R.layout.img_select_popup,
														fileName);
												// 显示窗口
												menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 设置软件输入模式

												menuWindow
														.showAtLocation(
																(View) findViewById(R.id.photos_teacher_edit_activity_linear), // 设置布局
																// 父类
																Gravity.BOTTOM
																		| Gravity.CENTER_HORIZONTAL,
																0, 0); // 设置layout在PopupWindow中显示的位置
											}
										}
									});
						} else {
							if (item.getIsNet()) {
								helper.setImageByNetUrl(
										R.id.photo_teacher_edit_activity_item_imageview,
										item.getThumPic());
							} else {
								Bitmap bitmap = BitmapFactory.decodeFile(item
										.getPic());
								helper.setImageBitmap(
										R.id.photo_teacher_edit_activity_item_imageview,
										bitmap);
							}
							// Delete buttons follow isShown. onEditClick calls
							// notifyDataSetChanged so cells are redrawn when the mode flips.
							helper.getView(
									R.id.photo_teacher_edit_activity_item_delete)
									.setVisibility(
											isShown ? View.VISIBLE
													: View.GONE);
							helper.getView(
									R.id.photo_teacher_edit_activity_item_delete)
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The id is recorded first and the picture is then
											// dropped locally, with the grid rebuilt. The server
											// deletion happens only when the edit is confirmed.
											deleteIdList.add(item.getId());
											detailImgArray.remove(helper
													.getPosition());
											setAdapter();
										}
									});
							helper.getView(
									R.id.photo_teacher_edit_activity_item_imageview)
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// For local pictures getPic is a file path, so isnet
											// tells ShowImageActivity how to load the url.
											String url = item.getPic();
											Bundle bundle = new Bundle();
											bundle.putString("url", url);
											bundle.putBoolean("isnet", item.getIsNet());
											gotoActivity(
													ShowImageActivity.class,
													bundle);
										}
									});
						}
					}
				});
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// Request code 123 is handled as a gallery pick; any other successful result is
			// handled as a camera capture written to fileName.
			if (requestCode == 123) {
				if (!FileUtils.isSdcardExist()) {
					Toast.makeText(this, "缺少SD卡", Toast.LENGTH_LONG).show();
				} else {
					Uri uri = data.getData();
					// Default path, replaced by the query result below when the cursor has a row.
					// When the cursor exists but is empty, nothing is uploaded.
					mImagePath = CameraFile.getPath();
					String[] proj = { MediaStore.Images.Media.DATA };
					@SuppressWarnings("deprecation")
					Cursor cursor = managedQuery(uri, proj,
							null, null, null);
					// With a cursor, the file path comes from the DATA column; without one, the
					// uri's own path is used. Both branches compress into a new timestamped file
					// under /sdcard/myImage and upload that copy.
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (cursor.getCount() > 0 && cursor.moveToFirst()) {
							mImagePath = cursor.getString(column_index);
							String time = String.valueOf(System
									.currentTimeMillis());
							String newPath = "/sdcard/myImage/" + time + ".jpg";
							mImagePath = PhotoUtils.compressAlbum(mImagePath,
									newPath, this);
							upDateImage(mImagePath);
						}
					} else {
						mImagePath = uri.getPath();
						String time = String.valueOf(System.currentTimeMillis());
						String newPath = "/sdcard/myImage/" + time + ".jpg";
						mImagePath = PhotoUtils.compressAlbum(mImagePath,
								newPath, this);
						upDateImage(mImagePath);
					}
				}
			} else {
				// The camera file is compressed under its own name and then uploaded. mImagePath
				// is kept so the upload result can show the local file.
				PhotoUtils.compress(fileName, this);
				mImagePath = fileName;
				upDateImage(fileName);
			}
		}
	}

	/**
	 * The task's result arrives in onTaskCompleted as PHOTO_POST_DATA.
	 */
	private void upDateImage(String url) {
		UpdatePhotoTask updatePhotoTask = new UpdatePhotoTask(this, mContext,
				teacherId, classId, url, albumId);
		updatePhotoTask.execute();
	}

	@OnClick({ R.id.default_title_right_text })
	public void onEditClick(View v) {
		// There are three cases. Entering edit mode clears pending ids. Confirming with pending
		// ids posts them and stays in edit mode until the server answers 200. Confirming with none
		// just leaves edit mode.
		if (isShown) {
			if (deleteIdList.size() > 0) {
				String url = APIs.deleteTeacherPhotos();
				PostCommonDataTask postCommonDataTask = new PostCommonDataTask(
						packageSubmitDataNew(), this, mContext);
				postCommonDataTask.execute(url);
			} else {
				titleRightTextView.setText("编辑");
				commonAdapter.notifyDataSetChanged();
				isShown = false;
			}
		} else {
			titleRightTextView.setText("确定");
			deleteIdList.clear();
			commonAdapter.notifyDataSetChanged();
			isShown = true;
		}
	}

	@OnClick({ R.id.default_title_back })
	public void onBackClick(View v) {
		finish();
	}

	/**
	 * Builds the delete request body: user, password and a "picid" array. For example, deleting
	 * ids 5 and 8 gives picid [5,8]. A JSONException is only printed, and the object built so far
	 * is returned.
	 */
	private JSONObject packageSubmitDataNew() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user", myApp.getAccount());
			jsonObject.put("password", myApp.getPassword());
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < deleteIdList.size(); i++) {
				jsonArray.put(deleteIdList.get(i));
			}
			jsonObject.put("picid", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	public void onTaskCompleted(int which, String result) {
		switch (which) {
		default:
			break;
		case Globals.TaskCompeleteAction.COMMEN_POST_DATA:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Only state 200 leaves edit mode and marks the album grid for reload. Other
				// states keep edit mode and the pending ids. state_msg is shown in both cases.
				if (jsonObject.getInt("state") == 200) {
					titleRightTextView.setText("编辑");
					commonAdapter.notifyDataSetChanged();
					detailImgArray_former = detailImgArray;
					isShown = false;
					PhotosTeacherActivity.isNeedRefresh = true;
				}
				toast(jsonObject.getString("state_msg"));
			} catch (JSONException e) {
				e.printStackTrace();
				toast("数据解析错误");
			}
			break;
		// On success, the last entry, which is the add placeholder at that moment, becomes the new
		// picture with the id returned by the server and the local path. A fresh placeholder is
		// then appended, so the add cell stays last.
		case Globals.TaskCompeleteAction.PHOTO_POST_DATA:
			String state_msg = "";
			try {
				JSONObject imgJsonObject = new JSONObject(result);
				boolean imgState = imgJsonObject.getBoolean("success");
				if (!imgState) {
					state_msg = imgJsonObject.getString("state_msg");
				} else {
					if (imgState) {
						state_msg = "提交成功";
						detailImgArray.get(detailImgArray.size() - 1).setId(
								imgJsonObject.getInt("state_data"));
						detailImgArray.get(detailImgArray.size() - 1).setPic(
								mImagePath);
						detailImgArray.get(detailImgArray.size() - 1).setIsNet(
								false);
						detailImgArray.add(new PhotosPhotoModel("", "", -9999));
						PhotosTeacherActivity.isNeedRefresh = true;
						setAdapter();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				state_msg = "数据解析错误";
			}
			toast(state_msg);
			break;
		}
	}
}
