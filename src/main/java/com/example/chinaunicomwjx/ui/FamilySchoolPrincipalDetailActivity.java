/*
 * Shows a list of notice and homework items fetched from a URL given in the launching Intent,
 * under a class name heading also taken from the Intent. onCreate inflates the layout, lets xUtils
 * fill the @ViewInject fields, then init reads the extras and starts a GetCommonDataTask with this
 * activity as its listener. When the task reports COMMEN_GET_DATA, onTaskCompleted parses the JSON
 * array into mData, switches between the list and the empty-state view, and binds a CommonAdapter.
 * Each row opens FamilySchoolNoticeHomeworkActivity with that item's title and content. The task
 * must start only after the extras are read, because it is given the url field.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.CommonAdapter;
import com.example.chinaunicomwjx.adapter.ViewHolder;
import com.example.chinaunicomwjx.base.BaseActivity;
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

/**
 * 通知作业详情页(from家校互动)
 */
public class FamilySchoolPrincipalDetailActivity extends BaseActivity implements OnTaskCompletedListener {
    /**
     * Set in init, then passed to the task and the adapter as their Context.
     */
    private Context mContext;

    /**
     * Filled by ViewUtils.inject in onCreate and null before that call, like the other annotated
     * views.
     */
    @ViewInject(R.id.family_school_principal_detail_activity_listview)
    private ListView mListView;
    @ViewInject(R.id.default_title__title_content)
    private TextView titleTextView;
    @ViewInject(R.id.family_school_principal_detail_activity_textview)
    private TextView classNameTextView;

    /**
     * Empty-state view shown in place of mListView when the parsed list has no items.
     */
    @ViewInject(R.id.default_no_data_linear)
    private LinearLayout no_data_linear;
    /**
     * Data endpoint from the "url" extra, or null if the launching Intent has no such extra.
     */
    private String url;
    /**
     * Backing list for the adapter. Parsed items are appended here, so each completed fetch adds
     * to what the list already holds.
     */
    private List<NoticeHomeworkModel> mData = new ArrayList<>();
    private CommonAdapter<NoticeHomeworkModel> commonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_school_principal_detail_activity);
        // Must run after setContentView so the annotated ids resolve against the inflated layout,
        // and before init, which uses the injected views.
        ViewUtils.inject(FamilySchoolPrincipalDetailActivity.this);
        init();
    }

    private void init() {
        mContext = FamilySchoolPrincipalDetailActivity.this;
        titleTextView.setText("家校互动");
        classNameTextView.setText(getIntent().getStringExtra("title"));
        // Read before initData, which hands this value to the task.
        url = getIntent().getStringExtra("url");
        initData();
    }

    private void initData() {
        // The activity is passed as the OnTaskCompletedListener, so the result comes back through
        // onTaskCompleted.
        GetCommonDataTask getCommonDataTask = new GetCommonDataTask(FamilySchoolPrincipalDetailActivity.this, mContext);
        getCommonDataTask.execute(url);
    }

    private void setAdapter() {
        // A new adapter is created on every call, but it wraps the same mData list.
        mListView.setAdapter(commonAdapter = new CommonAdapter<NoticeHomeworkModel>(mContext, mData, R.layout.family_school_principal_detail_activity_item) {
            @Override
            public void convert(final ViewHolder helper, final NoticeHomeworkModel item) {
                helper.setText(R.id.family_school_principal_detail_activity_item_title, item.getTitle());
                helper.setText(R.id.family_school_principal_detail_activity_item_content, item.getContent());
                helper.setText(R.id.family_school_principal_detail_activity_item_sendtime, item.getSendtime());
                helper.setText(R.id.family_school_principal_detail_activity_item_senduser, item.getSenduser());
                // The listener is set on the whole row and captures the item bound in this call,
                // so a recycled row opens the item most recently bound to it.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", item.getTitle());
                        bundle.putString("content", item.getContent());
                        // Only the title and content are forwarded; the send time and sender stay
                        // on this screen.
                        gotoActivity(FamilySchoolNoticeHomeworkActivity.class, bundle);
                    }
                });
            }
        });
    }

    @OnClick(R.id.default_title_goBack)
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onTaskCompleted(int taskCode, String result) {
        switch (taskCode) {
            // Any other task code is ignored.
            case Globals.TaskCompeleteAction.COMMEN_GET_DATA://根据列表获取信息
                try {
                    JSONArray jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws JSONException when a key is missing, which stops the
                        // loop at that element while items added before it stay in mData. The send
                        // time is reformatted by GetDateString before it is stored.
                        NoticeHomeworkModel noticeHomeworkModel = new NoticeHomeworkModel(
                                jsonObject.getString("title"),
                                jsonObject.getString("content"),
                                GetDateString.getDateString(jsonObject.getString("sendtime")),
                                jsonObject.getString("senduer")
                        );
                        mData.add(noticeHomeworkModel);
                    }

                    // Example: a result of "[]" leaves mData empty, so the list is hidden and the
                    // empty-state view is shown.
                    if (mData.size() < 1) {
                        mListView.setVisibility(View.GONE);
                        no_data_linear.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        no_data_linear.setVisibility(View.GONE);
                    }
                    // Bound only after visibility is set. On a JSON error this line is skipped, so
                    // the list keeps its previous adapter, or none on the first load.
                    setAdapter();
                } catch (JSONException e) {
                    // Reached for a result that is not a JSON array, or for a missing key in any
                    // element, and the user gets a toast.
                    e.printStackTrace();
                    toast("数据解析错误");
                }
                break;
        }
    }
}
