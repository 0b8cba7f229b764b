/*
 * Lists school notices for the current user and clears the school-notice unread mark. init
 * requests the notice list and resets the mark immediately, from init, not from the result
 * callback. onTaskCompleted parses the JSON array into NoticeHomeworkModel entries, highlights the
 * first three, switches between the list and the no-data panel, and then builds the adapter.
 * Tapping a row opens FamilySchoolNoticeHomeworkActivity with that notice's title and content.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.example.chinaunicomwjx.model.NoticeHomeworkModel;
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

public class SchoolNoticeTeacherActivity extends BaseActivity implements OnTaskCompletedListener{
	
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.school_notice_teacher_activity_listview)
	private ListView mListView;
	@ViewInject(R.id.default_no_data_linear)
	private LinearLayout no_data_linear;
	
	private CommonAdapter<NoticeHomeworkModel> commonAdapter;
	private List<NoticeHomeworkModel> mData = new ArrayList<NoticeHomeworkModel>();

	private MyApp myApp;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_notice_teacher_activity);
		ViewUtils.inject(this);
		init();
	}
	
	private void init(){
		myApp = (MyApp) getApplication();
		mContext = this;
		
		titleTextView.setText("校务通知");
		getData();
		// Called right after getData, so the mark is zeroed as soon as the screen opens, whatever
		// the request later returns.
		clearMark();
	}
	
	private void getData(){
		// The URL is built from myApp.getUserId_2 and the fixed value 1, both passed as they are
		// to APIs.getSchoolNotice.
		String url = APIs.getSchoolNotice(myApp.getUserId_2(), 1);
		GetCommonDataTask getCommonDataTask = new GetCommonDataTask(this,mContext);
		getCommonDataTask.execute(url);
	}
	
	private void clearMark(){
		SharedPreferences sharedPreferences = getSharedPreferences("message_mark",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sharedPreferences.edit();
		e.putInt("school_notice_mark", 0);
		// commit writes the value synchronously before returning.
		e.commit();
	}
	
	private void setAdapter(){
		mListView.setAdapter(commonAdapter = new CommonAdapter<NoticeHomeworkModel>(mContext, mData, R.layout.school_notice_teacher_activity_item) {

			@Override
			public void convert(ViewHolder helper, final NoticeHomeworkModel item) {
				// 高亮显示
				if(item.getHighLight()){
					helper.setTextColor(R.id.school_notice_teacher_activity_item_color_textview, getResources().getColorStateList(R.color._4d91f7));
				}else{
					helper.setTextColor(R.id.school_notice_teacher_activity_item_color_textview, getResources().getColorStateList(R.color._48494B));
				}
				
				helper.setText(R.id.school_notice_teacher_activity_item_title, item.getTitle());
				helper.setText(R.id.school_notice_teacher_activity_item_content, item.getContent());
				helper.setText(R.id.school_notice_teacher_activity_item_senduser, item.getSenduser());
				helper.setText(R.id.school_notice_teacher_activity_item_sendtime, item.getSendtime());
				
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only title and content are passed on. Sender and time are not sent to
						// the detail screen.
						Bundle bundle = new Bundle();
						bundle.putString("title", item.getTitle());
						bundle.putString("content", item.getContent());
						gotoActivity(FamilySchoolNoticeHomeworkActivity.class, bundle);
					}
				});
			}
		});
		
	}
	
	@OnClick(R.id.default_back_imagebutton)
	public void onBackClick(View v){
		finish();
	}

	@Override
	public void onTaskCompleted(int which, String result) {
		switch(which){
		case Globals.TaskCompeleteAction.COMMEN_GET_DATA:
			try {
				JSONArray jsonArray = new JSONArray(result);
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// sendtime is reformatted through GetDateString before storage. The sender is
					// read from the key "senduer" exactly as written, and any missing key throws
					// JSONException.
					NoticeHomeworkModel noticeHomeworkModel = new NoticeHomeworkModel(jsonObject.getString("title"), jsonObject.getString("content"), GetDateString.getDateString(jsonObject.getString("sendtime")), jsonObject.getString("senduer"));
					// 默认前三条高亮显示
					if(i <= 2){
						noticeHomeworkModel.setHighLight(true);
					}
					mData.add(noticeHomeworkModel);
				}
				// An empty array hides the list and shows the no-data panel. The adapter is still
				// set, just with no rows.
				if(mData.size() < 1){
					mListView.setVisibility(View.GONE);
					no_data_linear.setVisibility(View.VISIBLE);
				}else{
					mListView.setVisibility(View.VISIBLE);
					no_data_linear.setVisibility(View.GONE);
				}
				setAdapter();
			} catch (JSONException e) {
				// A parse failure partway through leaves earlier notices in mData, but the
				// visibility switch and setAdapter are skipped.
				e.printStackTrace();
				toast("数据解析错误");
			}
			break;
				
		}
	}

}
