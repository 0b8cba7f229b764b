/*
 * Shows the school's departments as a checklist and returns the checked ones to the calling
 * screen. init sets up the title bar and hides the role row. initData then builds a request URL
 * from the teacher's schoolid and starts GetCommonDataTask, with this activity as its listener.
 * onTaskCompleted fills mData from the returned JSON array, and only then builds the adapter, so
 * the list stays empty until data arrives. Each DepartMentModel holds its own checked state, and
 * onSubmitClick reads those flags from mData to build the result.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import com.example.chinaunicomwjx.model.DepartMentModel;
import com.example.chinaunicomwjx.tasks.GetCommonDataTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNoticeSelectDepartMentActivity extends BaseActivity implements OnTaskCompletedListener {
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.default_title_right_text)
	private TextView titleRightTextView;
	@ViewInject(R.id.school_notice_select_grade_activity_listview)
	private ListView mListView;
	@ViewInject(R.id.school_notice_select_grade_activity_role_linear)
	private LinearLayout roleLinear;
	
	/**
	 * Built in setAdapter over mData, so the rows shown are exactly the models parsed in
	 * onTaskCompleted.
	 */
	private CommonAdapter<DepartMentModel> commonAdapter;
	private List<DepartMentModel> mData = new ArrayList<DepartMentModel>();
	private ArrayList<String> departmentIdList = new ArrayList<String>();	//存储选择 的部门
	private String departmentNameString = " ";	//存储选择的部门名字
	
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
		
		titleTextView.setText("职能部门选择");
		titleRightTextView.setVisibility(View.VISIBLE);
		titleRightTextView.setText("确定");
		roleLinear.setVisibility(View.GONE);
		
		initData();
	}
	
	private void initData(){
		try {
			// If the teacher JSON has no schoolid, getString throws JSONException. No request is
			// started, and the screen shows only a toast and an empty list.
			String url = APIs.getAllDepartMent(myApp.getJsonTeacher().getString("schoolid"));
			GetCommonDataTask getCommonDataTask = new GetCommonDataTask(this,mContext);
			getCommonDataTask.execute(url);
		} catch (JSONException e) {
			e.printStackTrace();
			toast("学校ID获取失败");
		}
	}
	
	private void setAdapter(){
		mListView.setAdapter(commonAdapter = new CommonAdapter<DepartMentModel>(mContext, mData, R.layout.school_notice_select_grade_activity_item) {

			@Override
			public void convert(final ViewHolder helper,
											final DepartMentModel item) {
				helper.setText(R.id.school_notice_select_grade_activity_item_textview, item.getDepartmentName());
				// A reused row shows this item's own state.
				helper.setIsChecked(R.id.school_notice_select_grade_activity_item_checkbox, item.getIsChecked());
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The model is toggled rather than the checkbox being read, so the
						// selection stays correct when rows scroll and their views are reused.
						// onSubmitClick looks only at the models.
						item.setIsChecked(!item.getIsChecked());
						helper.setIsChecked(R.id.school_notice_select_grade_activity_item_checkbox, item.getIsChecked());
					}
				});
			}
		});
	}
	
	@OnClick(R.id.default_back_imagebutton)
	public void onBackClick(View v){
		finish();
	}
	
	@OnClick(R.id.default_title_right_text)
	public void onSubmitClick(View v){
		// Collects checked models in list order. Because the name string starts as one space and
		// each name is followed by a space, checking A then B yields " A B ".
		for(int i = 0; i < mData.size(); i++){
			if(mData.get(i).getIsChecked()){
				departmentIdList.add(mData.get(i).getDepartmentId());
				departmentNameString = departmentNameString + mData.get(i).getDepartmentName() + " ";	//留出空格
			}
		}
		// With nothing checked, the screen stays open after the toast and nothing is returned.
		if(departmentIdList.size() <= 0){
			toast("请选择职能部门");
		}else{
			Intent it = new Intent();
			it.setClass(this, SchoolNoticePrincipalActivity.class);  
			it.putExtra("departmentname", departmentNameString);
			it.putStringArrayListExtra("departmentid", departmentIdList);
			// The caller receives result code 2 with the keys departmentname and departmentid. The
			// grade screen returns code 1 with different keys.
			setResult(2, it);
			finish();
		}
	}

	@Override
	public void onTaskCompleted(int which, String result) {
		switch(which){
		// Only results tagged COMMEN_GET_DATA are handled; any other code is ignored.
		case Globals.TaskCompeleteAction.COMMEN_GET_DATA:
			try {
				// Each element needs both departmentid and name. A missing key throws partway
				// through, which leaves earlier entries in mData and sets no adapter.
				JSONArray jsonArray = new JSONArray(result);
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					DepartMentModel departMentModel = new DepartMentModel(jsonObject.getString("departmentid"), jsonObject.getString("name"));
					mData.add(departMentModel);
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
