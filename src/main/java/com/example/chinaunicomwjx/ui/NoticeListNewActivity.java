/*
 * Shows a class's notices in a list that is loaded from the server by an async task and can be
 * reloaded by swiping. onCreate reads the class id from the intent, starts the first load and
 * resets the stored notice mark. onTaskCompleted parses the JSON array reply into mData, switches
 * between the list and the empty view, and then binds a new adapter. A swipe clears the rows and
 * sends the same page-0 request again. Tapping a row opens the detail screen with that notice's
 * title and content.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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

/**
 * 通知公告
 */
public class NoticeListNewActivity extends BaseActivity implements OnTaskCompletedListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Both views are filled in by ViewUtils.inject in onCreate and stay null until that call.
     */
    @ViewInject(R.id.notice_list)
    private ListView mListView;

    @ViewInject(R.id.default_no_data_linear)
    private LinearLayout no_data_linear;

    /**
     * This is the backing list handed to every adapter. It is cleared and refilled in place, never
     * reassigned, so the adapter always reads the current rows.
     */
    private List<NoticeHomeworkModel> mData = new ArrayList<>();
    private CommonAdapter<NoticeHomeworkModel> commonAdapter;
    private MyApp myApp;

    /**
     * Comes from the "classid" extra and is null if the intent has none. It is passed unchanged to
     * APIs.getInteractionData.
     */
    private String classId;

    /**
     * getData sets this, so onRefresh treats a non-empty url as proof that a first load was
     * started.
     */
    private String url;

    private Context mContext;

    // 刷新
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice);
        // Must follow setContentView so the @ViewInject fields and the @OnClick back handler
        // resolve against the inflated layout.
        ViewUtils.inject(this);
        myApp = (MyApp) getApplication();
        mContext = this;

        classId = getIntent().getStringExtra("classid");

        ((TextView) findViewById(R.id.default_title__title_content)).setText("通知公告");

        // The refresh layout is looked up by hand rather than injected.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.swipe_refresh_blue, R.color.swipe_refresh_green,
                R.color.swipe_refresh_orange, R.color.swipe_refresh_red);

        getData();

        // The mark is reset each time the screen is created; onNewIntent does the same when an
        // existing instance is reused.
        clearMark();
    }

    /**
     * Always asks for page 0 of the class's data. The response is only processed when it comes
     * back to onTaskCompleted as case COMMEN_GET_DATA.
     */
    private void getData(){
        url = APIs.getInteractionData(classId, 0);
        GetCommonDataTask getCommonDataTask = new GetCommonDataTask(this, this);
        getCommonDataTask.execute(url);
    }

    @OnClick(R.id.back)
    public void onBackClick(View v) {
        finish();
    }

    /**
     * 清除通知栏新消息标记
     */
    private void clearMark() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("message_mark", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putInt("notice_notif_mark", 0);
        e.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the intent and the mark are updated here. classId is not re-read and no reload
        // starts, so the list keeps showing the earlier class.
        setIntent(intent);
        clearMark();
        super.onNewIntent(intent);
    }

    @Override
    public void onTaskCompleted(int which, String result) {
        switch (which) {
            case Globals.TaskCompeleteAction.COMMEN_GET_DATA:
                // The spinner is stopped before parsing so it stops even when the reply is
                // malformed.
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = null;
                    NoticeHomeworkModel noticeHomeworkModel = null;

                    // Each reply replaces the rows, so two loads in flight do not show every entry
                    // twice.
                    mData.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        // Each element needs "title", "content", "sendtime" and "senduer". A
                        // missing key makes getString throw, which jumps to the catch with only
                        // the earlier rows in mData.
                        noticeHomeworkModel = new NoticeHomeworkModel(jsonObject.getString("title"), jsonObject.getString("content"), GetDateString.getDateString(jsonObject.getString("sendtime")), jsonObject.getString("senduer"));
                        mData.add(noticeHomeworkModel);
                    }

                    // An empty reply such as "[]" leaves the list size at 0, which hides the
                    // ListView and shows the no-data layout.
                    if (mData.size() < 1) {

                        mListView.setVisibility(View.GONE);
                        no_data_linear.setVisibility(View.VISIBLE);

                    } else {

                        mListView.setVisibility(View.VISIBLE);
                        no_data_linear.setVisibility(View.GONE);

                    }

                    // A fresh adapter is built on every successful reply instead of calling
                    // notifyDataSetChanged on the old one.
                    setAdapter();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // mData may have changed before the error; the shown adapter must know.
                    if (commonAdapter != null) {
                        commonAdapter.notifyDataSetChanged();
                    }
                    toast("数据解析错误");
                }

                break;
        }
    }

    private void setAdapter() {

        // The assignment inside the call keeps commonAdapter pointing at the adapter now shown,
        // which onRefresh and the parse-error path notify.
        mListView.setAdapter(commonAdapter = new CommonAdapter<NoticeHomeworkModel>(mContext, mData, R.layout.family_school_principal_detail_activity_item) {
            @Override
            public void convert(ViewHolder helper, final NoticeHomeworkModel item) {

                helper.setText(R.id.family_school_principal_detail_activity_item_title, item.getTitle());
                helper.setText(R.id.family_school_principal_detail_activity_item_content, item.getContent());
                helper.setText(R.id.family_school_principal_detail_activity_item_sendtime, item.getSendtime());
                helper.setText(R.id.family_school_principal_detail_activity_item_senduser, item.getSenduser());

                // The listener is replaced on each bind. Because item is final, each listener
                // opens the notice of the row it was bound with.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putString("title", item.getTitle());
                        bundle.putString("content", item.getContent());
                        gotoActivity(FamilySchoolNoticeHomeworkActivity.class, bundle);

                    }

                });
            }
        });

    }

    @Override
    public void onRefresh() {

        if(!TextUtils.isEmpty(url)) {

            // The visible list is emptied and the adapter notified before the new request, so old
            // rows disappear while the reply is pending.
            mData.clear();
            if (commonAdapter != null) {
                commonAdapter.notifyDataSetChanged();
            }
            getData();

        }

    }

}
