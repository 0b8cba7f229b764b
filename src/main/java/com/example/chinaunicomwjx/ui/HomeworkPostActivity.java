/*
 * Runs the teacher's homework-posting screen: a title and content typed in, classes and a course
 * chosen in child activities, a finish time from a dialog, plus attached photos and voice
 * recordings, all sent by PostHomeworkTask. Child activities report back through onActivityResult,
 * which is routed by result code: 1 for class, 2 for course, RESULT_OK for a picked or captured
 * photo, and 3 for deleting an image. Photos are kept in two parallel lists, file paths and
 * decoded bitmaps, which must stay aligned by index. Photo file names come from a counter kept in
 * the "cameraimage" preferences. After a successful post, onTaskCompleted clears the form and
 * reloads the posted-homework history into the list shared with its adapter.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.HomeworkListAdapter;
import com.example.chinaunicomwjx.adapter.HomeworkPostAddImgAdapter;
import com.example.chinaunicomwjx.adapter.HomeworkVoiceListAdapter;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.MeasuredGridView;
import com.example.chinaunicomwjx.custom.MeasuredListView;
import com.example.chinaunicomwjx.custom.RecordPopupWindow;
import com.example.chinaunicomwjx.custom.SelectPicturePopWindow;
import com.example.chinaunicomwjx.custom.TimePickerAlertDialog;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.Homework;
import com.example.chinaunicomwjx.tasks.GetHomeWorkPostListTask;
import com.example.chinaunicomwjx.tasks.PostHomeworkTask;
import com.example.chinaunicomwjx.utils.CameraFile;
import com.example.chinaunicomwjx.utils.FileUtils;
import com.example.chinaunicomwjx.utils.MMediaPlayer;
import com.example.chinaunicomwjx.utils.PhotoUtils;
import com.example.chinaunicomwjx.utils.UtilDensity;
import com.example.chinaunicomwjx.utils.UtilStatic;
import com.example.chinaunicomwjx.utils.UtilsToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeworkPostActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, OnTaskCompletedListener {
	private GridView gridView;// 图片显示GridView
	private LinearLayout finishTimeSelectBtn;// 完成作业时间选择按钮
	private SwipeMenuListView mListView;// 录音列表ListView
	private Context mContext;// 上下文对象
	/** 接收activiy传参的键，值 */
	private ArrayList<String> classIdList = new ArrayList<String>();// 班级id集合
	String courseid = "";// 课程id
	String classname = "";// 班级名
	String coursename = "";// 课程名
	String teachername = "";// 教师名
	/**
	 * Left empty until submitHomwork formats the picked calendar into it, so an empty value means
	 * no time was chosen.
	 */
	private String finishtime = "";// 完成作业时间，提交作业需要
	private MyApp myApp;
	/** 老师的其他操作 */
	private String teacherid = "";
	private String schoolid = "";
	/**
	 * Read from "teacherinfo" preferences; when true, onCreate fetches the history once and then
	 * stores false.
	 */
	private Boolean isFirst;
	SharedPreferences sharedPreferences_teacher;
	/** 日历对象 */
	private Calendar calendar = null;
	/** 适配器 */
	private HomeworkListAdapter homeworkListAdapter;// 作业列表
	/**
	 * Shared by reference with homeworkListAdapter and filled by GetHomeWorkPostListTask, so the
	 * task's result shows only after notifyDataSetChanged.
	 */
	private ArrayList<Homework> homeworkList = new ArrayList<Homework>();
	private HomeworkPostAddImgAdapter adapter;// 添加图片适配器
	private HomeworkVoiceListAdapter voiceListAdapter;// 添加录音适配器
	/** 照相父对象 **/
	SelectPicturePopWindow menuWindow;
	/** 照相部分给的序列号 */
	SharedPreferences sharedPreferences;
	/**
	 * Next photo file number, mirrored under "count" in the "cameraimage" preferences so numbers
	 * keep rising across launches.
	 */
	private int count = 0;
	/**
	 * Holds one bitmap per attached image under the key "imageView", at the same index as its path
	 * in imgs_pathList.
	 */
	private List<Map<String, Bitmap>> list = new ArrayList<Map<String, Bitmap>>();// 加载图片list
	private List<String> imgs_pathList = new ArrayList<String>(); // 路径list
	/** 录音部分数据集合 **/
	private List<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();// 录音数据源
	private ScrollView scrollView;
	/** 用来保存照相结果路径 **/
	private String mImagePath = "";
	/**
	 * Target path for a camera capture, set by onAddPictureClick and read back by onActivityResult
	 * for any RESULT_OK request other than 123.
	 */
	private String fileName = "";

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_homework_post);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		mContext = this;
		scrollView = (ScrollView) findViewById(R.id.homework_post_scrollview);
		scrollView.smoothScrollTo(0, 0);

		ImageView goBack = (ImageView) findViewById(R.id.default_title_goBack);
		// 班级选择按钮
		TextView classTv = (TextView) findViewById(R.id.homework_post_class);
		// 课程选择
		TextView coureTv = (TextView) findViewById(R.id.homework_post_course);
		// 时间选择
		finishTimeSelectBtn = (LinearLayout) findViewById(R.id.finishtime_container_ll);
		// 添加录音
		LinearLayout addRecordBtn = (LinearLayout) findViewById(R.id.add_record_ll);
		// 作业提交按钮
		TextView submitTv = (TextView) findViewById(R.id.default_title_right_text);
		// 页面标题
		TextView titleTextView = (TextView) findViewById(R.id.default_title__title_content);
		// 设置作业提交按钮显示
		submitTv.setVisibility(View.VISIBLE);
		submitTv.setText("提交");
		// 设置页面标题
		titleTextView.setText("布置作业");
		// 设置监听
		goBack.setOnClickListener(this);
		classTv.setOnClickListener(this);
		coureTv.setOnClickListener(this);
		finishTimeSelectBtn.setOnClickListener(this);
		addRecordBtn.setOnClickListener(this);
		submitTv.setOnClickListener(this);

		myApp = (MyApp) getApplication();
		// An empty teacherid or schoolid from these preferences makes submitHomwork stop with an
		// error toast.
		sharedPreferences_teacher = getSharedPreferences("teacherinfo", Context.MODE_PRIVATE);
		teacherid = sharedPreferences_teacher.getString("teacherid", "");
		schoolid = sharedPreferences_teacher.getString("schoolid", "");
		teachername = sharedPreferences_teacher.getString("teachername", "");
		isFirst = sharedPreferences_teacher.getBoolean("isFirst", false);
		homeworkListAdapter = new HomeworkListAdapter(this,
				R.layout.list_item_homework, homeworkList);
		// 作业列表ListView
		MeasuredListView lv = (MeasuredListView) findViewById(R.id.homework_post_lv);
		lv.setAdapter(homeworkListAdapter);
		lv.setOnItemClickListener(this);

		// The history is fetched only while the flag is set; clearing it means later creations
		// skip the fetch until the flag is set to true again.
		if (isFirst) {
			String url = APIs.getPublishHistory(teacherid, 0,
					myApp.getIsTeacher());
			new GetHomeWorkPostListTask(this, homeworkList, this)
					.execute(url);
			SharedPreferences.Editor editor_te = sharedPreferences_teacher
					.edit();
			editor_te.putBoolean("isFirst", false);
			editor_te.commit();
		}
		// 照相部分
		sharedPreferences = getSharedPreferences("cameraimage", Context.MODE_PRIVATE);
		// The value is re-read before each photo is numbered, so this early read only seeds the
		// field.
		count = sharedPreferences.getInt("count", 0);

		// The grid's click listener is this activity, so onItemClick opens the tapped image's full
		// view.
		gridView = (GridView) findViewById(R.id.add_pic);
		adapter = new HomeworkPostAddImgAdapter(mContext,
				R.layout.homework_post_add_img, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		setRadioView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 设置录音部分
	 */
	private void setRadioView() {
		// The voice list starts as an empty recordList; addRecord appends entries and the swipe
		// menu removes them.
		voiceListAdapter = new HomeworkVoiceListAdapter(this,
				R.layout.list_item_homework_post_voice, recordList);
		mListView = (SwipeMenuListView) findViewById(R.id.voice_lv);
		mListView.setOnItemClickListener(this);
		// 创建侧滑菜单创建者
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// 创建菜单的item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());

				// The one menu item is a red, 80 dp wide delete button, so swiping a row shows
				// only this action.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37))); // Set item background
				deleteItem.setWidth(UtilDensity.dp2px(mContext, 80)); // Set item
																// width
				// Set a icon for item
				deleteItem.setIcon(R.mipmap.ic_delete);

				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setAdapter(voiceListAdapter);
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only item the creator adds, so every menu click on a row deletes
				// that recording.
				switch (index) {
				case 0:
					// 菜单index==0 也就是上面创建的deleteItem
					String path = recordList.get(position).get("audiourl");
					// The audio file is deleted before its entry is removed, because the path is
					// read from that entry.
					UtilStatic.delFile(path);
					recordList.remove(position);
					voiceListAdapter.notifyDataSetChanged();
					// Hiding the list once it is empty matches addRecord, which makes it visible
					// again when a recording is added.
					if (recordList.isEmpty()) {
						mListView.setVisibility(View.GONE);
					}
					break;
				}
			}
		});

		// set SwipeListener
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
						int position, long id) {
				return false;
			}
		});
	}

	/**
	 * 处理班级、课程选择，图片选择/拍照以及图片删除的返回结果
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		/* 班级，课程，以及老师姓名的操作 */
		if (resultCode == 1) {
			// A child that is backed out of returns no intent, so the screen keeps its current
			// class selection.
			if (data == null) {
				return;
			}
			classIdList = data.getStringArrayListExtra("classid");
			classname = data.getStringExtra("classname");
			// 设置显示
			TextView tv = (TextView) findViewById(R.id.homework_post_class);
			tv.setText(classname);
		} else if (resultCode == 2) {
			if (data == null) {
				return;
			}
			courseid = data.getStringExtra("courseid");
			coursename = data.getStringExtra("coursename");
			// 设置显示
			TextView tv = (TextView) findViewById(R.id.homework_post_course);
			tv.setText(coursename);
		}
		/* 拍照或者本地图片处理 */
		if (resultCode == RESULT_OK) {
			// Request code 123 is handled as a gallery pick; any other RESULT_OK request is
			// treated as a camera capture into fileName.
			if (requestCode == 123) {
				// 本地图片选择
				if (!FileUtils.isSdcardExist()) {
					Toast.makeText(this, "缺少SD卡", Toast.LENGTH_LONG).show();
					return;
				}
				Uri uri = data.getData();
				// Fallback path, overwritten when the media-store query returns a row.
				mImagePath = CameraFile.getPath();
				String[] proj = { MediaStore.Images.Media.DATA };
				// The DATA column turns a content URI into a file path; a null cursor falls
				// through to using the URI's own path.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						mImagePath = cursor.getString(column_index);
						count = sharedPreferences.getInt("count", 0);
						// Each pick uses up one counter value; for example, a stored count of 4
						// writes 4.jpg and saves 5 for the next photo.
						String fileName1 = "/sdcard/myImage/" + count + ".jpg";
						count++;
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putInt("count", count);
						editor.commit();

						// The compressed copy's path, not the original gallery file, is what gets
						// attached and later deleted.
						mImagePath = PhotoUtils.compressAlbum(mImagePath,
								fileName1, this);
						getAndShowImage(mImagePath);
					}
				} else {
					mImagePath = uri.getPath();
					count = sharedPreferences.getInt("count", 0);
					String fileName2 = "/sdcard/myImage/" + count + ".jpg";
					count++;
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("count", count);
					editor.commit();
					mImagePath = PhotoUtils.compressAlbum(mImagePath,
							fileName2, this);
					getAndShowImage(mImagePath);
				}
			} else {
				// The captured photo is compressed in place at fileName, so the same path is then
				// decoded and attached.
				PhotoUtils.compress(fileName, this);
				getAndShowImage(fileName);
			}
			// 显示图片GridView
			if (gridView.getVisibility() == View.GONE) {
				gridView.setVisibility(View.VISIBLE);
			}
		}
		if(resultCode != 0)
		if (resultCode == 3) {
			if (data == null) {
				return;
			}
			// The position defaults to 0 and indexes both image lists, which stay aligned because
			// getAndShowImage adds to both together.
			int index = data.getIntExtra("position", 0);
			// delete path
			File file = new File(imgs_pathList.get(index));
			if (file.exists()) {
				file.delete();
			}
			// imgs
			imgs_pathList.remove(index);
			list.remove(index);
			adapter.notifyDataSetChanged();
			if (list.size() == 0) {
				gridView.setVisibility(View.GONE);
			}
		}
	}

	/** 解码图片并加入显示列表 **/
	private void getAndShowImage(String tagetPath) {
		// The path is recorded only when decoding succeeds, so a file that cannot be decoded
		// leaves both lists unchanged and in step.
		Bitmap bm = BitmapFactory.decodeFile(tagetPath);
		if (bm != null) {
			imgs_pathList.add(tagetPath);
			Map<String, Bitmap> cell;
			cell = new HashMap<String, Bitmap>();
			cell.put("imageView", bm);
			list.add(cell);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves three lists and tells them apart by parent type: the voice list
		// first, then the image grid (a MeasuredGridView parent), then the history list by its
		// adapter type.
		if (parent instanceof SwipeMenuListView) {
			final ImageView v = (ImageView) view.findViewById(R.id.trumpet_imgv);
			final AnimationDrawable ad = (AnimationDrawable) getResources().getDrawable(R.drawable.trumpet);
			v.setImageDrawable(ad);
			ad.start();
			// Each tap creates a new player; its completion callback stops the animation and
			// restores the static volume icon.
			final MMediaPlayer mediaPlayer = new MMediaPlayer();
			mediaPlayer.play(recordList.get(position).get("audiourl"),new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					ad.stop();
					mediaPlayer.setComplete(true);
					v.setImageDrawable(getResources().getDrawable(R.mipmap.volume_on));
				}
			});
		} else if (parent instanceof MeasuredGridView) {
			// 选择图片查看大图
			Intent intent = new Intent(this, ImageViewDetail.class);
			intent.putExtra("image_path", imgs_pathList.get(position));
			intent.putExtra("position", position);
			// Request code 3 pairs with ImageViewDetail, which replies with result code 3 and this
			// position when the image is deleted.
			startActivityForResult(intent, 3);

		} else if (parent.getAdapter() instanceof HomeworkListAdapter) {
			Intent it = new Intent(this, HomeworkDetailActivity.class);
			Homework homework = homeworkList.get(position);
			it.putExtra("homeworkitem", homework);
			startActivity(it);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homework_post_class:
			selectClass();
			break;
		case R.id.homework_post_course:
			selectCourse();
			break;
		case R.id.add_record_ll:
			addRecord();
			break;
		case R.id.finishtime_container_ll:
			selectFinishTime();
			break;
		case R.id.default_title_goBack:
			finish();
			break;
		case R.id.default_title_right_text:
			submitHomwork();
			break;
		default:
			break;
		}
	}

	/** 开始照相 */
	public void onAddPictureClick(View view) {
		// The counter is advanced as soon as the popup opens, so a cancelled capture still uses up
		// a file number.
		if (!FileUtils.isSdcardExist()) {
			Toast.makeText(this, "缺少SD卡", Toast.LENGTH_LONG).show();
		} else {
			File file = new File("/sdcard/myImage/");
			file.mkdirs();// 创建目录
			count = sharedPreferences.getInt("count", 0);
			fileName = "/sdcard/myImage/" + count + ".jpg";
			count++;
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("count", count);
			editor.commit();
			menuWindow = new SelectPicturePopWindow(this,
					R.layout.img_select_popup, fileName);
			menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			menuWindow.showAtLocation((View) findViewById(R.id.post_homework_main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public void onTaskCompleted(int which, String result) {
		switch (which) {
		case Globals.TaskCompeleteAction.POST_HOMEWORK:
			String url = APIs.getPublishHistory(teacherid, 0,
					myApp.getIsTeacher());
			// The shared list is emptied and the adapter notified before the reload, so the list
			// is empty when the task fills it.
			homeworkList.clear();
			homeworkListAdapter.notifyDataSetChanged();
			new GetHomeWorkPostListTask(this, homeworkList, this).execute(url);
			((EditText) findViewById(R.id.homework_post_title)).setText("");
			((EditText) findViewById(R.id.homework_post_content)).setText("");
			// The posted images and recordings go with this homework only.
			imgs_pathList.clear();
			list.clear();
			adapter.notifyDataSetChanged();
			gridView.setVisibility(View.GONE);
			recordList.clear();
			voiceListAdapter.notifyDataSetChanged();
			mListView.setVisibility(View.GONE);
			break;
		// The fetch task has already filled homeworkList, so only a redraw is needed.
		case Globals.TaskCompeleteAction.GET_POST_HOMEWORK:// 刷新
			homeworkListAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/** 提交作业 **/
	private void submitHomwork() {
		String title = ((EditText) findViewById(R.id.homework_post_title))
				.getText().toString();
		if (TextUtils.isEmpty(title)) {
			UtilsToast.showShortToast(mContext, "标题为空，请输入");
			return;
		}
		String content = ((EditText) findViewById(R.id.homework_post_content))
				.getText().toString();
		if (TextUtils.isEmpty(content)) {
			UtilsToast.showShortToast(mContext, "内容为空，请输入");
			return;
		}
		if (TextUtils.isEmpty(schoolid)) {
			UtilsToast.showShortToast(mContext, "get weijiaxiaoapp variable error");
			return;
		}
		if (TextUtils.isEmpty(teacherid)) {
			UtilsToast.showShortToast(mContext, "get weijiaxiaoapp variable error");
			return;
		}

		if (classIdList.size() <= 0) {
			UtilsToast.showShortToast(mContext, "请选择班级");
			return;
		}
		// A picked time is formatted with the 24-hour pattern "yyyy-MM-dd HH:mm:ss"; with no pick,
		// finishtime stays empty and the next check stops the post.
		if(calendar != null){
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	finishtime = sdf.format(calendar.getTime());
		}
		if (TextUtils.isEmpty(finishtime)) {
			UtilsToast.showShortToast(mContext, "请选择完成作业时间");
			return;
		}

		if (TextUtils.isEmpty(courseid)) {
			UtilsToast.showShortToast(mContext, "请选择科目");
			return;
		}
		if (UtilStatic.isConnect(mContext)) {
			// This local variable shadows the photo counter field; for example, 2 images and 0
			// recordings give 2, so the attachment flag is "1".
			int count = imgs_pathList.size() + recordList.size();
			HashMap<String, String> hs = APIs.postHomework(title, content,
					schoolid, teacherid, finishtime, courseid, count > 0 ? "1"
							: "0");
			// The task is given the live image and recording lists, which onTaskCompleted clears
			// only after the post finishes.
			new PostHomeworkTask(this, hs, imgs_pathList, recordList, this,
					classIdList).execute();
		} else {
			UtilsToast.showLongToast(mContext, "请检查网络连接");
		}
	}

	/** 选择班级 **/
	private void selectClass() {
		// The picker replies with result code 1 and the extras "classid" (a list) and "classname".
		Intent it = new Intent(mContext, ClassSelectActivity.class);
		it.putExtra("activityname", HomeworkPostActivity.class.getName()); // 这里引用activity
																			// name
		startActivityForResult(it, 1);
	}

	/** 选择课程 **/
	private void selectCourse() {
		Intent it = new Intent(mContext, CourseSelectActivity.class);
		// The picker replies with result code 2 and the extras "courseid" and "coursename".
		startActivityForResult(it, 2);
	}

	/** 选择完成时间 **/
	private void selectFinishTime() {
		final TimePickerAlertDialog picker = new TimePickerAlertDialog(mContext);
		// Only the positive button stores the calendar that submitHomwork formats.
		picker.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TimePickerAlertDialog timePickerAlertDialog = (TimePickerAlertDialog) dialog;
				String finishTime = timePickerAlertDialog.getOutTime();
				calendar = timePickerAlertDialog.getCalendar();
				// 选择日期 点击 完成按钮 关闭窗口后 显示
				final TextView finishView = (TextView) finishTimeSelectBtn
						.findViewById(R.id.select_time_tv);
				ImageView finishImageView = (ImageView) finishTimeSelectBtn
						.findViewById(R.id.time_clock_icon_tv);
				finishImageView.setVisibility(View.VISIBLE);
				// The label shows the dialog's text form of the time, while submitHomwork formats
				// the stored calendar on its own.
				finishView.setText("完成作业时间：" + finishTime);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Once a time is shown, the container is widened to match its parent so the longer
				// label fits.
				finishTimeSelectBtn.setLayoutParams(layoutParams);
				dialog.dismiss();
			}
		});

		picker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		picker.show();
	}

	/**
	 * 添加录音
	 * 
	 */
	private void addRecord() {
		// The popup decides the outcome; a recording is added only in onDismiss, and only if it
		// finished and was long enough.
		final RecordPopupWindow recordPopupWindow = new RecordPopupWindow(this);
		recordPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		recordPopupWindow.showAtLocation((View) findViewById(R.id.post_homework_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		recordPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// A popup dismissed without finishing adds nothing and shows no message.
				if (recordPopupWindow.isCompletion()) {
					if (recordPopupWindow.isTimeEnough()) {
						HashMap<String, String> hs = new HashMap<String, String>();
						hs.put("audiourl", recordPopupWindow.getCurrentVoicePath());
						hs.put("duration", String.valueOf(recordPopupWindow.getCurrentVoiceTime()));
						recordList.add(hs);

						voiceListAdapter.notifyDataSetChanged();
						mListView.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(mContext, "录入时间过短，未录入", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
}
