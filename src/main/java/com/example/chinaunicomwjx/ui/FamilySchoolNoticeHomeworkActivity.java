/*
 * Shows the title and body of one homework item or notice, read from the "title" and "content"
 * intent extras, under the fixed header "家校互动"; the back button only closes the screen.
 */
package com.example.chinaunicomwjx.ui;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 作业、通知详情页面<p>
 */
@SuppressWarnings("unused")
public class FamilySchoolNoticeHomeworkActivity extends BaseActivity {
    @SuppressWarnings("all")
    @ViewInject(R.id.family_school_notice_homework_activity_title)
    private TextView articleTitle;
    @SuppressWarnings("all")
    @ViewInject(R.id.family_school_notice_homework_activity_content)
    private TextView contentTextView;

    @SuppressWarnings("all")
    @ViewInject(R.id.default_title__title_content)
    private TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_school_notice_homework_activity);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        // Lets the body text scroll within its own TextView, so long content stays readable in a
        // fixed-height view.
        contentTextView.setMovementMethod(new ScrollingMovementMethod());
        titleTextView.setText("家校互动");

        // If an extra is missing, getStringExtra returns null and setText shows the view empty.
        articleTitle.setText(getIntent().getStringExtra("title"));
        contentTextView.setText(getIntent().getStringExtra("content"));
    }

    @OnClick(R.id.default_title_back)
    public void onBackClick(View view) {
        finish();
    }

}//end class
