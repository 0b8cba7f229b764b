/*
 * Shows a class or student timetable. onCreate chooses the id from the app's teacher flag, builds
 * the syllabus URL and starts a GetSyllabusTask, giving it the shared map hs and this activity.
 * When the task reports GET_SYLLABUS, onTaskCompleted binds a NewSyllabusAdapter to the list,
 * built over the same hs map and the task's max week.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.NewSyllabusAdapter;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.FLoatWindow;
import com.example.chinaunicomwjx.custom.MeasuredListView;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.tasks.GetSyllabusTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;

public class SyllabusActivity extends BaseActivity implements OnTaskCompletedListener {


    /**
     * Handed to both the task and the adapter, so the adapter reads the same map instance the task
     * was given.
     */
    public HashMap<Integer, List<String>> hs = new HashMap<Integer, List<String>>();

    @ViewInject(R.id.default_title__title_content)
    private TextView titleTextView;

    private GetSyllabusTask syllabusTask;
    private MyApp myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syllabus_activity);
        ViewUtils.inject(this);
        titleTextView.setText(getString(R.string.main_fragment_parents_icon_course));
        myApp = (MyApp) getApplication();
        Intent it = getIntent();
        String personId;
        String schoolid;
        // A teacher (flag 1) looks up by class id, and any other value uses the student id. Both
        // branches read schoolid from the same extra.
        if (myApp.getIsTeacher() == 1) {
            personId = it.getStringExtra("classid");
            schoolid = it.getStringExtra("schoolid");

        } else {
            personId = it.getStringExtra("studentid");
            schoolid = it.getStringExtra("schoolid");
        }

        String url = APIs.getSyllabus(schoolid,personId,myApp.getIsTeacher());
        syllabusTask = new GetSyllabusTask(hs, this, this);
        syllabusTask.execute(url);

        // Only repositions a float window the app already holds; none is created here.
        FLoatWindow fLoatWindow = ((MyApp) getApplication()).getfLoatWindow();
        if (fLoatWindow != null) {
            fLoatWindow.updateWindowPosition();
        }
    }


    @OnClick(R.id.default_left_back)
    public void OnBackClick(View v) {
        finish();
    }

    @Override
    public void onTaskCompleted(int REQUEST_CODE, String message) {
        // Only GET_SYLLABUS builds the list, and other codes are ignored. getMaxWeek is read
        // from the task at this point.
        switch (REQUEST_CODE) {
            case Globals.TaskCompeleteAction.GET_SYLLABUS:

                MeasuredListView syllabusListView = (MeasuredListView) findViewById(R.id.syllabys_measuredlistview);
                // Built only when the task reports completion, so the list stays empty until then.
                NewSyllabusAdapter adapter = new NewSyllabusAdapter(SyllabusActivity.this, hs, syllabusTask.getMaxWeek());
                syllabusListView.setAdapter(adapter);
                break;


        }

    }


}
