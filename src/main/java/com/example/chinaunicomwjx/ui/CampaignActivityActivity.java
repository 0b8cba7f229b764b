/*
 * Builds and submits a form for a new activity with content, price, account, three dates and a set
 * of pictures. The picture grid is backed by list, whose last cell is always an add-picture
 * placeholder, while imgs_pathList holds the file path of every real picture at the same index.
 * Tapping the placeholder opens a popup that either captures to fileName or picks from the album,
 * and onActivityResult compresses the result and inserts it before the placeholder; tapping a
 * picture opens ImageViewDetail, whose result deletes it from both lists. Submitting packs the
 * fields into JSON and hands it, with the paths, to PostActivityTask, and onTaskCompleted shows
 * the server's reply.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.SelectPicturePopWindow;
import com.example.chinaunicomwjx.custom.TimePickerAlertDialog;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.tasks.PostActivityTask;
import com.example.chinaunicomwjx.utils.CameraFile;
import com.example.chinaunicomwjx.utils.EditTextUtils;
import com.example.chinaunicomwjx.utils.FileUtils;
import com.example.chinaunicomwjx.utils.GetDateString;
import com.example.chinaunicomwjx.utils.PhotoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignActivityActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, OnTaskCompletedListener {
	@ViewInject(R.id.default_title__title_content)// 标题内容
	private TextView titleTextView;
	@ViewInject(R.id.default_title_right_text)// textView右键
	private TextView titleRightTextView;
	@ViewInject(R.id.campaignactivityactivity_content_textview)// 内容
	private EditText contentTextView;
	@ViewInject(R.id.campaignactivityactivity_deadline_textview)// 截止时间
	private TextView deadlineTextView;
	@ViewInject(R.id.campaignactivityactivity_starttime_textview)// 开始时间
	private TextView startTimeTextView;
	@ViewInject(R.id.campaignactivityactivity_finishtime_textview)// 结束时间
	private TextView finishTimeTextView;
	@ViewInject(R.id.campaignactivityactivity_price_edittext)// 价格
	private EditText priceEditText;
	@ViewInject(R.id.campaignactivityactivity_account_edittext)// 账户
	private EditText accountEditText;
	/**
	 * Holds one map per grid cell under the key "imageView"; its size is always
	 * imgs_pathList.size() + 1 because the placeholder stays last.
	 */
	private List<Map<String, Bitmap>> list = new ArrayList<Map<String, Bitmap>>();
	private Context mContext;
	@ViewInject(R.id.campaignactivityactivity_add_pic_gridview)
	private GridView addPictureGridView;
	private SimpleAdapter adapter;
	/**
	 * Index of the last tapped cell, -1 until the first tap; getAndShowImage inserts the new
	 * picture at this index.
	 */
	int pos = -1;
	private SelectPicturePopWindow menuWindow;
	/**
	 * Target path for a camera capture, chosen on each placeholder tap and read back in
	 * onActivityResult.
	 */
	private String fileName = "";
	private ArrayList<String> imgs_pathList = new ArrayList<String>();
	private MyApp myApp;
	private String mImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campaignactivityactivity);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		titleTextView.setText("发起活动");
		titleRightTextView.setVisibility(View.VISIBLE);
		titleRightTextView.setText("确定");
		mContext = this;
		EditTextUtils.setPricePoint(priceEditText);
		myApp = (MyApp) getApplication();
		Map<String, Bitmap> cell = new HashMap<String, Bitmap>();
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.add_pic);
		cell.put("imageView", bitmap);
		// Starts the grid with only the placeholder, so with no pictures list has one cell and
		// imgs_pathList is empty.
		list.add(cell);
		adapter = new SimpleAdapter(this, list, R.layout.pic_list, new String[] { "imageView" }, new int[] { R.id.pic_item });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (data instanceof Bitmap) {
					ImageView iv = (ImageView) view.findViewById(R.id.pic_item);
					iv.setImageBitmap((Bitmap) data);
				}
				// Returning true tells SimpleAdapter the view is bound, so it does not try to bind
				// the Bitmap itself.
				return true;
			}
		});
		addPictureGridView.setAdapter(adapter);
		addPictureGridView.setOnItemClickListener(this);
		addPictureGridView.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		pos = position;
		// The last cell is the placeholder; with two pictures, list has three cells and position 2
		// opens the picker.
		if (pos == list.size() - 1) {
			if (!FileUtils.isSdcardExist()) {
				Toast.makeText(this, "缺少SD卡", Toast.LENGTH_LONG).show();
				return;
			}
			File file = new File("/sdcard/myImage/");
			file.mkdirs();
			// The file name comes from the current time in milliseconds, so each capture gets a
			// new file in the same directory.
			fileName = "/sdcard/myImage/" + System.currentTimeMillis() + ".jpg";
			// 实例化SelectPicturePopWindow
			menuWindow = new SelectPicturePopWindow(this, R.layout.img_select_popup, fileName);
			// 显示窗口
			menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 设置软键盘的模式：SOFT_INPUT_ADJUST_RESIZE
																								// // 这个属性表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间。
			menuWindow.showAtLocation((View) findViewById(R.id.campaignactivityactivity_linear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			Intent intent = new Intent(this, ImageViewDetail.class);
			// Works because the picture at grid position pos has its path at the same index in
			// imgs_pathList.
			intent.putExtra("image_path", imgs_pathList.get(pos));
			intent.putExtra("position", pos);
			startActivityForResult(intent, 3);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 123 marks an album pick; any other OK result is taken as a camera capture already
			// written to fileName.
			if (requestCode == 123) {
				if (!FileUtils.isSdcardExist()) {
					Toast.makeText(this, "缺少SD卡", Toast.LENGTH_LONG).show();
					return;
				}
				// 获得图片的uri
				Uri uri = data.getData();
				// 获得图片的存储地址
				mImagePath = CameraFile.getPath();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// An empty cursor leaves nothing shown, as getAndShowImage is not called.
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						mImagePath = cursor.getString(column_index);
						String newPath = "/sdcard/myImage/" + System.currentTimeMillis() + ".jpg";
						// The picked image is compressed into a new time-named file, and the
						// returned path is the one that is shown and later uploaded.
						mImagePath = PhotoUtils.compressAlbum(mImagePath, newPath, this);
						getAndShowImage(mImagePath);
					}
				} else { // 如果查询不到图片，直接使用uri的路径
					mImagePath = uri.getPath();
					String newPath = "/sdcard/myImage/" + System.currentTimeMillis() + ".jpg";
					mImagePath = PhotoUtils.compressAlbum(mImagePath, newPath, this);
					getAndShowImage(mImagePath);
				}
			} else {
				PhotoUtils.compress(fileName, this);
				getAndShowImage(fileName);
			}
		}
		if (resultCode == 3 && data != null) {
			// The same index is removed from both lists, which stay aligned because the placeholder
			// is last.
			int po = data.getIntExtra("position", 0);
			// The picture's file is deleted from storage as well as from the grid.
			File file = new File(imgs_pathList.get(po));
			if (file.exists())
				file.delete();
			imgs_pathList.remove(po);
			list.remove(po);
			adapter.notifyDataSetChanged();
		}
	}

	// 获取图片，显示图片
	private void getAndShowImage(String targetPath) {
		Bitmap bitmap = BitmapFactory.decodeFile(targetPath);
		// A file that cannot be decoded adds nothing to either list.
		if (bitmap != null) {
			imgs_pathList.add(targetPath);
			Map<String, Bitmap> cell = new HashMap<String, Bitmap>();
			cell.put("imageView", bitmap);
			// pos is the placeholder's index here, so the picture lands just before it: with list
			// [placeholder] and pos 0, list becomes [picture, placeholder] and imgs_pathList gets
			// the path at index 0. With pos still -1, only the path is added.
			if (pos != -1) {
				list.add(pos, cell);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void submitData() {

		String url = APIs.createActivity();
		// The task gets the form JSON, the user id and the picture paths, and reports back through
		// onTaskCompleted.
		PostActivityTask postActivityTask = new PostActivityTask(packageSubmitDataNew(), this, this, myApp.getUserId_2(), imgs_pathList);
		postActivityTask.execute(url);
	}

	private JSONObject packageSubmitDataNew() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The title is the current time in milliseconds as a string.
			jsonObject.put("title", String.valueOf(System.currentTimeMillis())); //String.valueOf(System.currentTimeMillis()) 暂定为时间戳
			jsonObject.put("content", contentTextView.getText().toString()); // 内容
			jsonObject.put("cost", priceEditText.getText().toString()); // 价格
			// getString throws if the teacher data has no "schoolid"; the catch then leaves that
			// key and all keys put after it out of the object.
			jsonObject.put("schoolid", myApp.getJsonTeacher().getString("schoolid")); // 学校
			jsonObject.put("senduid", myApp.getUserId_2()); // 用户id
			// The deadline is picked with hours and minutes, so only seconds are appended; start
			// and stop are picked as dates only, so midnight is appended.
			jsonObject.put("finishtime", deadlineTextView.getText() + ":00"); // 活动截止报名时间
			jsonObject.put("starttime", startTimeTextView.getText() + " 00:00:00"); // 活动开始时间
			jsonObject.put("stoptime", finishTimeTextView.getText() + " 00:00:00"); // 活动结束时间
			jsonObject.put("account", accountEditText.getText()); // 账户
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@OnClick(R.id.campaignactivityactivity_btn_ib)
	private void onSubmitClick(View v) {
		submitData();
	}

	@OnClick(R.id.campaignactivityactivity_starttime_textview)
	public void onStartTimeClick(View v) {
		selectTime(startTimeTextView, false);
	}

	@OnClick(R.id.campaignactivityactivity_finishtime_textview)
	public void onFinishTimeClick(View v) {
		selectTime(finishTimeTextView, false);
	}

	@OnClick(R.id.campaignactivityactivity_deadline_textview)
	public void onDeadlineClick(View v) {
		selectTime(deadlineTextView, true);
	}

	// isNeedTime true 表示同时显示年月日时分
	// false 此显示不包括时分
	private void selectTime(final TextView textView, final boolean isNeedTime) {
		TimePickerAlertDialog builder = new TimePickerAlertDialog(mContext);
		builder.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				TimePickerAlertDialog temp = (TimePickerAlertDialog) dialog;
				String finishTime = "";
				// With isNeedTime false the picker's output goes through GetDateString, which the
				// start and stop fields rely on for their date-only values.
				if (isNeedTime) {
					finishTime = temp.getOutTime();// 开始时间
				} else {
					finishTime = GetDateString.getDateString(temp.getOutTime());// 开始时间
				}
				textView.setText(finishTime);
				dialog.dismiss();
			}
		});
		builder.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void onTaskCompleted(int which, String result) {
		switch (which) {
		// Only the post-activity action is handled, and its result string is shown as a toast.
		case Globals.TaskCompeleteAction.ACTIVITY_POST_DATA:
			toast(result);
			break;
		}
	}

	@OnClick(R.id.default_back_ib)
	public void onBackClick(View view) {
		this.finish();
	}
}
