/*
 * Shows the children from MyApp as selectable cards in a grid and opens the screen named by the
 * activityname extra for the chosen child when the confirm area is tapped. init reads the child
 * list, and initData copies each child's name, class name and school name into mData in the same
 * order. setAdapter then binds mData to the grid. The selected index is shared state: a card tap
 * stores it and redraws the grid so that only that card shows its bottom marker. onConfirmClick
 * reads list at that index and routes the same way as the tap handler of StudentListActivity.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.CommonAdapter;
import com.example.chinaunicomwjx.adapter.ViewHolder;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.model.StudentSelectItemModel;
import com.example.chinaunicomwjx.utils.UtilStatic;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltera.NewestGps2013_Baidu_JM.activity.TrackingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学生列表Activity
 */
public class StudentListNewActivity extends BaseActivity {

	/**
	 * The activity itself, used to build the adapter and the TrackingActivity intent.
	 */
	private Context mContext;
	@ViewInject(R.id.student_list_new_gridview)
	private GridView mGridView;
	private MyApp myApp;
	private String activityName;
	/**
	 * Card models in the same order as list, so a grid position also indexes list.
	 */
	private List<StudentSelectItemModel> mData=new ArrayList<StudentSelectItemModel>();
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private CommonAdapter<StudentSelectItemModel> commonAdapter;
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.default_title_right_text)
	private TextView titleRightTextView;
	/**
	 * Selected card index; it starts at 0, so the first child is chosen until another card is
	 * tapped.
	 */
	private int position=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_list_new_activity);
		// Injection must come before init, which writes to the injected title views and grid.
		ViewUtils.inject(this);
		init();
	}
	
	private void init(){
		myApp = (MyApp) getApplication();
		mContext=this;
		titleTextView.setText("选择学生");
		titleRightTextView.setText("确定");
		titleRightTextView.setVisibility(View.VISIBLE);
		// This extra must be present, because onConfirmClick calls activityName.equals on it.
		activityName = this.getIntent().getStringExtra("activityname");
		list = myApp.getStudentList();
		initData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Assumes MyApp returns a child list; each map becomes one card model.
		for(int i=0;i<list.size();i++){
			Map<String, String> studenInfoMap = list.get(i);
			StudentSelectItemModel studentSelectItemModel=new StudentSelectItemModel(
					studenInfoMap.get("name"),
					studenInfoMap.get("classname"),
					studenInfoMap.get("schoolname")
					);
			mData.add(studentSelectItemModel);
		}
		setAdapter();
	}
	
	private void setAdapter(){
		mGridView.setAdapter(commonAdapter=new CommonAdapter<StudentSelectItemModel>(mContext, 
				mData, R.layout.student_list_new_item) {
					
					@Override
					public void convert(final ViewHolder helper, StudentSelectItemModel item) {
						helper.setText(R.id.student_list_new_item_name_textview, item.getName());
						helper.setText(R.id.student_list_new_item_classname_textview,
								item.getClassName());
						helper.setText(R.id.student_list_new_item_schoolname_textview, item.getSchoolName());
						// Only the selected card shows the bottom view; INVISIBLE keeps that
						// view's layout space on the other cards.
						if(position == helper.getPosition()){
							helper.getView(R.id.student_list_new_item_bottom).setVisibility(View.VISIBLE);
						}else{
							helper.getView(R.id.student_list_new_item_bottom).setVisibility(View.INVISIBLE);
						}
						// The listener is set on every bind and reads the holder's position when
						// clicked; notifyDataSetChanged then redraws every card so the marker
						// moves.
						helper.getConvertView().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								position = helper.getPosition();
								commonAdapter.notifyDataSetChanged();
							}
						});
					}
				});
	}
	
	@OnClick(R.id.student_list_new_confitm_layout)
	public void onConfirmClick(View v) {
		Intent it = new Intent();
		// Reads the child at the selected index; with an empty child list, list.get(0) throws
		// IndexOutOfBoundsException.
		Map<String, String> studenInfoMap = list.get(position);
		if (activityName.equals(HomeworkListActivity.class.getName())) {
			it.setClass(getApplicationContext(), HomeworkListActivity.class);
			it.putExtra("studentid", studenInfoMap.get("id"));
			it.putExtra("classid", studenInfoMap.get("classid"));
		} else if (activityName.equals(TrackingActivity.class.getName())) {
			// A missing or empty imei stops with a toast before any intent is started.
			if (TextUtils.isEmpty(studenInfoMap.get("imei"))) {
				UtilsToast.showShortToast(getApplicationContext(), "请先给孩子绑定设备");
				return;
			}
			String phoneTypeUrl=studenInfoMap.get("appurl_ios");//获取链接地址
			// Both branches under a non-empty appurl_ios return early and skip startActivity(it)
			// below.
			if(!TextUtils.isEmpty(phoneTypeUrl)){
				//如果有数据，则是单向车机，判断手机是否安装
				String packageName=studenInfoMap.get("apppackage");//获取包名
				//如果已经安装，直接调起
				if(UtilStatic.isAppInstalled(getApplicationContext(), packageName)){
					UtilStatic.startAppWithPackageName(getApplicationContext(),packageName);
					return;
				}
				//未安装则下载
				else{
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(phoneTypeUrl));
					startActivity(intent);
					return;
				}
			}else{
				//如果没有数据,则是双向终端车机,直接掉启
				it.setClass(mContext, TrackingActivity.class);
				it.putExtra("userName", studenInfoMap.get("imei"));
				it.putExtra("password", "123456");
			}
			
		} else if (activityName.equals(StudentMarkActivity.class.getName())) {
			it.setClass(getApplicationContext(), StudentMarkActivity.class);
			// Passes the selected index rather than the child's id.
			it.putExtra("position", position);
		} else if (activityName.equals(StudentAttendanceActivity.class.getName())) {
			it.setClass(getApplicationContext(), StudentAttendanceActivity.class);
			it.putExtra("studentid", studenInfoMap.get("id"));
		} else if (activityName.equals(SyllabusActivity.class.getName())) {
			it.setClass(getApplicationContext(), SyllabusActivity.class);
			it.putExtra("studentid", studenInfoMap.get("id"));
			it.putExtra("schoolid", studenInfoMap.get("schoolid"));
		} else if (activityName.equals(NoticeListActivity.class.getName())) {
			it.setClass(getApplicationContext(), NoticeListActivity.class);
			it.putExtra("studentid", studenInfoMap.get("id"));
		} else if (activityName.equals(ChildInfoSettingActivity.class.getName())) {
			it.setClass(getApplicationContext(), ChildInfoSettingActivity.class);
			it.putExtra("studentid", list.get(position).get("id"));
		} else if (activityName.equals(ImeiActivity.class.getName())) {
			it.setClass(getApplicationContext(), ImeiActivity.class);
			it.putExtra("imei", studenInfoMap.get("imei"));
			it.putExtra("studentid", studenInfoMap.get("id"));
		} else if (activityName.equals(PhotosParentsActivity.class.getName())) {
			it.setClass(getApplicationContext(), PhotosParentsActivity.class);
			it.putExtra("classid", studenInfoMap.get("classid"));
			it.putExtra("schoolid", studenInfoMap.get("schoolid"));
		} else if (activityName.equals(NoticeListNewActivity.class.getName())) {
			it.setClass(getApplicationContext(), NoticeListNewActivity.class);
			it.putExtra("classid", studenInfoMap.get("classid"));
		}
		
		// If no branch matched activityName, the intent reaches this call with no class set.
		startActivity(it);
	}
	
	@OnClick(R.id.default_title_back_image)
	public void onBackClick(View v) {
		finish();
	}

}
