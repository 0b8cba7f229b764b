/*
 * Lists the departments of one directory category and opens the detail screen for a tapped one.
 * The "type" extra, 0, 1 or 2, picks both the title and the row icon. The "string" extra holds a
 * JSON array of objects with "id" and "name", which initData turns into models before the adapter
 * is set. Each row's click passes that department's id, type and name on in a bundle.
 */
package com.example.chinaunicomwjx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.CommonAdapter;
import com.example.chinaunicomwjx.adapter.ViewHolder;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.model.CommunicationClassificationModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationClassificationActivity extends BaseActivity {
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.communication_classification_activity_listview)
	private ListView mListView;

	private List<CommunicationClassificationModel>mData=new ArrayList<CommunicationClassificationModel>();
	private int type;
	private String arrayString;
	private CommonAdapter<CommunicationClassificationModel>commonAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communication_classification_activity);
		ViewUtils.inject(this);
		
		init();
	}

	private void init(){
		// A missing extra gives type 0; values outside 0 to 2 leave the title unset.
		type=getIntent().getIntExtra("type", 0);
		arrayString=getIntent().getStringExtra("string");
		switch (type) {
		case 0:
			titleTextView.setText("各年级通讯录");
			break;
		case 1:
			titleTextView.setText("各职能部门通讯录");
			break;
		case 2:
			titleTextView.setText("各教研室通讯录");
			break;
		}
		
		initData();
	}
	
	private void initData(){
		// "".equals(null) is false, so a null extra reaches the null check without an exception
		// and also leads to the no-data toast.
		if(!"".equals(arrayString)&&arrayString!=null){
			try {
				JSONArray jsonArray=new JSONArray(arrayString);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					CommunicationClassificationModel communicationClassificationModel=new CommunicationClassificationModel(type, jsonObject.getString("id"), jsonObject.getString("name"));
					mData.add(communicationClassificationModel);
				}
				// The adapter is attached only after the whole array parses; on a parse error the
				// list stays empty, though mData may hold the entries read before the failure.
				setAdapter();
			} catch (JSONException e) {
				e.printStackTrace();
				toast("数据解析出错");
			}
		}else{
			toast("暂无相关数据");
		}
	}
	private void setAdapter(){
		mListView.setAdapter(commonAdapter=new CommonAdapter<CommunicationClassificationModel>(CommunicationClassificationActivity.this, mData, R.layout.communication_classification_item){
			@Override
			public void convert(ViewHolder helper, final CommunicationClassificationModel item) {
				
				// For a type outside 0 to 2 no icon is set and the row keeps the layout's image.
				switch (type) {
				case 0:
					helper.setImageResource(R.id.communication_classification_item_imageview, R.mipmap.communication_fragment_group_grade);
					break;
				case 1:
					helper.setImageResource(R.id.communication_classification_item_imageview, R.mipmap.communication_fragment_group_function);
					break;
				case 2:
					helper.setImageResource(R.id.communication_classification_item_imageview, R.mipmap.communication_fragment_group_study);
					break;
				}
				helper.setText(R.id.communication_classification_item_textview, item.getName());
				// The listener is set again on every bind, so a recycled row always opens the item
				// it currently shows.
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putString("departmentid", item.getId());
						bundle.putInt("type", item.getType());
						bundle.putString("name", item.getName());
						gotoActivity(CommunicationClassificationDetailActivity.class, bundle);
					}
				});
			}
		});
	}
	
	@OnClick(value = { R.id.back_btn })
	public void onBackClick(View v) {
		finish();
	}
}
