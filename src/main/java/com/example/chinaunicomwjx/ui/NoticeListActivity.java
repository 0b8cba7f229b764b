package com.example.chinaunicomwjx.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.NoticeListAdapter;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.Notice;
import com.example.chinaunicomwjx.model.NoticeModel;
import com.example.chinaunicomwjx.tasks.GetNoticeListTask;
import com.example.chinaunicomwjx.utils.UtilStatic;
import com.example.chinaunicomwjx.utils.UtilsSP;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Notice list for one student, chosen by the "studentid" extra. Lists are cached per student id in
 * NoticeModel.noticeMap.
 */
public class NoticeListActivity extends BaseActivity implements OnTaskCompletedListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private String url;
    private ArrayList<Notice> noticeList;
    private NoticeListAdapter adapter;

    private List<Map<String, String>> maps = null;
    private Map<String, String> map = null;
    private MyApp myApp;
    private String studentid;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice);
        ViewUtils.inject(this);
        //删除通知推送
        NotificationManager notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes the pushed notification posted with id 0.
        notiManager.cancel(0);
        clearMark();
        myApp = (MyApp) this.getApplication();

        Intent it = getIntent();
        studentid = null;
        if (it.hasExtra("studentid")) {
            studentid = it.getStringExtra("studentid");
        }

        // The student list comes from memory first, then from the "studentsinfo" preference, which
        // also refills memory. If both are empty, maps stays null.
        if (!myApp.isStudentListEmpty()) {
            maps = myApp.getStudentList();
        } else {
            String studentsinfo = UtilsSP.get(getApplicationContext(), "studentsinfo", "").toString();
            if (!studentsinfo.equals("")) {
                maps = UtilStatic.convertStudenInfoListToHashList(studentsinfo);
                myApp.setStudentList(maps);
            }
        }

        // Picks the student whose "id" equals studentid. If several match, the last one wins. Its
        // schoolid and id build the request url below.
        if (maps != null) {
            for (Map<String, String> temp : maps) {
                if (temp.get("id").equals(studentid)) {
                    map = temp;
                }
            }
        }

        TextView title_content = (TextView) findViewById(R.id.default_title__title_content);
        title_content.setText("通知公告");

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_blue, R.color.swipe_refresh_green,
                R.color.swipe_refresh_orange, R.color.swipe_refresh_red);

        // With no matching student the url stays null: the load fails and refresh is ignored.
        if (map != null) {
            url = APIs.getNoticeList1(map.get("schoolid"), map.get("id"), myApp.getIsTeacher());
        }

        // The cache is reused only when the updated flag is set and this student has an entry.
        // Otherwise a new list is filled in place by the task.
        if (NoticeModel.getIsNoticeUpdated() && NoticeModel.noticeMap.containsKey(studentid)) {
            noticeList = NoticeModel.noticeMap.get(studentid);
        } else {
            noticeList = new ArrayList<>();
            new GetNoticeListTask(noticeList, this, this).execute(url);
        }

        // The adapter wraps the same list instance the task fills, so notifyDataSetChanged on
        // completion shows the results.
        adapter = new NoticeListAdapter(this, R.layout.list_item_notice_list, noticeList);

        ListView list = (ListView) findViewById(R.id.notice_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @OnClick(R.id.default_title__back)
    public void onBackClick(View v) {
        finish();
    }

    /**
     * Resets the stored notice badge counter in "message_mark".
     */
    private void clearMark() {
        SharedPreferences settings = getSharedPreferences("message_mark", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("notice_notif_mark", 0);
        editor.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaced so that later getIntent calls see the new intent.
        this.setIntent(intent);
        clearMark();
        super.onNewIntent(intent);
    }

    @Override
    public void onTaskCompleted(int which, String result) {
        switch (which) {
            // GET_NOTICE means the list was filled. It is stored as this student's cache entry and
            // marked updated.
            case Globals.TaskCompeleteAction.GET_NOTICE:
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                NoticeModel.noticeMap.put(studentid, noticeList);
                NoticeModel.setIsNoticeUpdated(true);
                break;
            // GET_DATA_FAILED means the server data could not be parsed. The spinner is stopped, and
            // the cache no longer offers the list that a refresh emptied.
            case Globals.TaskCompeleteAction.GET_DATA_FAILED:
                swipeRefreshLayout.setRefreshing(false);
                NoticeModel.noticeMap.remove(studentid);
                UtilsToast.showShortToast(this, "analysis server data error");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, NoticeDetailActivity.class);
        intent.putExtra("noticeitem", noticeList.get(position));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        if (!TextUtils.isEmpty(url)) {
            // Cleared in place, so the cached entry, which is the same list, is emptied too until
            // the task refills it.
            noticeList.clear();
            adapter.notifyDataSetChanged();
            new GetNoticeListTask(noticeList, this, this).execute(url);
        }
    }
}
