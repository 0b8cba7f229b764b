/*
 * Lets the user choose a notice audience (parents or teachers) plus one or more grades, and
 * returns them to the calling screen. init marks no audience and starts GetCommonDataTask, which
 * requests the school's classes using the teacher's schoolid. onTaskCompleted turns the JSON reply
 * into GradeModel rows and then builds the adapter. The audience lives in type, set only through
 * setType, which also recolours the two labels. The checked flags live on each GradeModel.
 * onCommitClick requires both an audience and at least one checked grade before it returns
 * anything.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.content.Intent;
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
import com.example.chinaunicomwjx.model.GradeModel;
import com.example.chinaunicomwjx.tasks.GetCommonDataTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNoticeSelectGradeActivity extends BaseActivity implements OnTaskCompletedListener {
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.default_title_right_text)
	private TextView titleRightTextView;
	@ViewInject(R.id.school_notice_select_grade_activity_listview)
	private ListView mListView;
	@ViewInject(R.id.school_notice_select_grade_activity_teacher_textview)
	private TextView teacherTextView;
	@ViewInject(R.id.school_notice_select_grade_activity_parents_textview)
	private TextView parentsTextView;
	
	private CommonAdapter<GradeModel> commonAdapter;
	private List<GradeModel> mData = new ArrayList<GradeModel>();
	private ArrayList<String> gradeIdList = new ArrayList<String>();	//存储选择 的年级
	private String gradeNameString = " ";	//存储选择的年级名字
	private int type = 0;	//公告发布对象：0未选，202家长，201老师
	
	private MyApp myApp;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_notice_select_grade_activity);
		ViewUtils.inject(this);
		init();
	}
	
	private void init(){
		myApp = (MyApp) getApplication();
		mContext = this;
		
		titleTextView.setText("选择发布对象");
		titleRightTextView.setVisibility(View.VISIBLE);
		titleRightTextView.setText("确定");
		// Starts with both labels grey and type 0, so an audience must be tapped before the
		// confirm button is accepted.
		setType(0);
		
		initData();
	}
	
	private void initData(){
		try {
			// A missing schoolid throws JSONException, so no request is sent and only a toast
			// appears.
			String url = APIs.getAllClass(myApp.getJsonTeacher().getString("schoolid"));
			GetCommonDataTask getCommonDataTask = new GetCommonDataTask(this,mContext);
			getCommonDataTask.execute(url);
		} catch (JSONException e) {
			e.printStackTrace();
			toast("学校ID获取失败");
		}
	}
	
	private void setAdapter(){
		mListView.setAdapter(commonAdapter = new CommonAdapter<GradeModel>(mContext, mData, R.layout.school_notice_select_grade_activity_item) {

			@Override
			public void convert(final ViewHolder helper,
											final GradeModel item) {
				helper.setText(R.id.school_notice_select_grade_activity_item_textview, item.getGradeName());
				// A reused row shows this item's own state.
				helper.setIsChecked(R.id.school_notice_select_grade_activity_item_checkbox, item.getIsChecked());
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The flag is kept on the model so that reused row views cannot lose it.
						// onCommitClick reads these flags, not the checkboxes.
						item.setIsChecked(!item.getIsChecked());
						helper.setIsChecked(R.id.school_notice_select_grade_activity_item_checkbox, item.getIsChecked());
					}
				});
			}
		});
	}
	
	@OnClick(R.id.school_notice_select_grade_activity_parents_textview)
	public void onSelectParentsClick(View v){
		// Tapping the parents label switches the audience to 202 and unselects teachers. Only one
		// audience can be active.
		setType(202);
	}
	
	@OnClick(R.id.school_notice_select_grade_activity_teacher_textview)
	public void onSelectTeacherClick(View v){
		setType(201);
	}
	
	@OnClick(R.id.default_back_imagebutton)
	public void onBackClick(View v){
		finish();
	}
	
	@OnClick(R.id.default_title_right_text)
	public void onCommitClick(View v){
		// The audience is checked before any grades are collected, so without one, gradeIdList is
		// left untouched.
		if(type == 0){
			toast("请选择发布对象");
		}else{
			// Checked grades are gathered in list order. Starting from a single space, checking G1
			// and G2 gives " G1 G2 ".
			for(int i = 0; i < mData.size(); i++){
				if(mData.get(i).getIsChecked()){
					gradeIdList.add(mData.get(i).getGradeId());
					gradeNameString = gradeNameString + mData.get(i).getGradeName() + " ";	//留出空格
				}
			}
			if(gradeIdList.size() <= 0){
				toast("请选择年级");
			}else{
				Intent it = new Intent();
				it.setClass(this, SchoolNoticePrincipalActivity.class);  
				it.putExtra("gradename", gradeNameString);
				it.putExtra("type", type);
				it.putStringArrayListExtra("gradeid", gradeIdList);
				// The caller receives result code 1 with gradename, gradeid and type, where type
				// is 201 or 202.
				setResult(1, it);
				finish();
			}
		}
	}
	
	private void setType(int setType){
		// Both labels are reset to grey and type to 0 before the switch. Any value other than 0,
		// 201 or 202 therefore ends with nothing selected.
		parentsTextView.setTextColor(getResources().getColorStateList(R.color.A3A3A3));
		teacherTextView.setTextColor(getResources().getColorStateList(R.color.A3A3A3));
		type = 0;
		switch(setType){
		case 0:
			parentsTextView.setTextColor(getResources().getColorStateList(R.color.A3A3A3));
			teacherTextView.setTextColor(getResources().getColorStateList(R.color.A3A3A3));
			type = 0;
			break;
		case 202:
			// The chosen label turns green while the other stays grey.
			parentsTextView.setTextColor(getResources().getColorStateList(R.color._1FAB38));
			teacherTextView.setTextColor(getResources().getColorStateList(R.color.A3A3A3));
			type = 202;
			break;
		case 201:
			parentsTextView.setTextColor(getResources().getColorStateList(R.color.A3A3A3));
			teacherTextView.setTextColor(getResources().getColorStateList(R.color._1FAB38));
			type = 201;
			break;
			
		}
	}

	@Override
	public void onTaskCompleted(int which, String result) {
		switch(which){
		// Only results tagged COMMEN_GET_DATA are handled; any other code is ignored.
		case Globals.TaskCompeleteAction.COMMEN_GET_DATA:
			try {
				JSONArray jsonArray = new JSONArray(result);
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// Elements need gradeid and name. A missing key stops parsing, keeping earlier
					// rows in mData and skipping setAdapter.
					GradeModel gradeModel = new GradeModel(jsonObject.getString("gradeid"), jsonObject.getString("name"));
					mData.add(gradeModel);
				}
				setAdapter();
			} catch (JSONException e) {
				e.printStackTrace();
				toast("数据解析错误");
			}
			break;
				
		}
		
	}

}
