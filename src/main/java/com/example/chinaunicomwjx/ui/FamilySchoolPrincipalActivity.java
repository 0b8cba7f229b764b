/*
 * Lets the user pick a class and choose between its notice list and its homework list, then open
 * that list. The type field (0 for notices, 1 for homework) drives both the highlighted tab in
 * setType and the URL and title built on submit. The class comes back from
 * PrincipalSelectClassActivity through onActivityResult. Submit refuses to go on until a class is
 * set, then passes url and title to FamilySchoolPrincipalDetailActivity.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.core.APIs;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 校长之窗的打开
 */
@SuppressWarnings("unused")
public class FamilySchoolPrincipalActivity extends BaseActivity {
    @ViewInject(R.id.family_school_principal_activity_notice_textview)
    private TextView noticeTextView;
    @ViewInject(R.id.family_school_principal_activity_homework_textview)
    private TextView homeworkTextView;
    @SuppressWarnings("all")
    @ViewInject(R.id.family_school_principal_activity_class_textview)
    private TextView classTextView;

    /**
     * Starts at 0, so the notice tab is highlighted when the screen opens.
     */
    private int type = 0;
    private String classid;
    private String classname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_school_principal_activity);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        setType(type);
    }

    /**
     * 设置不同的状态
     *
     * @param type 类型
     */
    private void setType(int type) {
        // Both tabs are first reset to the unselected colour and then only the chosen one is set
        // to white; any type other than 0 or 1 leaves both unselected.
        noticeTextView.setTextColor(getResources().getColorStateList(R.color.AAB8D1));
        homeworkTextView.setTextColor(getResources().getColorStateList(R.color.AAB8D1));

        switch (type) {
            case 0:
                noticeTextView.setTextColor(getResources().getColorStateList(R.color.ffffff));
                break;
            case 1:
                homeworkTextView.setTextColor(getResources().getColorStateList(R.color.ffffff));
                break;
        }
    }

    @OnClick(R.id.family_school_principal_activity_notice_textview)
    public void onNoticeClick(View view) {
        this.type = 0;
        setType(type);
    }

    @OnClick(R.id.family_school_principal_activity_homework_textview)
    public void onHomeworkClick(View view) {
        this.type = 1;
        setType(type);
    }

    @SuppressWarnings("all")
    @OnClick(R.id.family_school_principal_activity_select_class_imageview)
    public void onSelectClassClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("activityname", FamilySchoolPrincipalActivity.class.getName());
        // The request code is 1, but onActivityResult checks only the result code.
        gotoActivityForResult(PrincipalSelectClassActivity.class, bundle, 1);
    }

    @OnClick(R.id.family_school_principal_activity_submit_button)
    public void onSubmitClick(View view) {
        // Until a class is picked, classid and classname are null, so nothing opens.
        if (classid == null) {
            toast("请选择班级");
            return;
        }
        String url = APIs.getNoticeHomeworkPrincipal(classid, type);
        // This fallback title is used only when type is neither 0 nor 1, which the two tab
        // handlers never set.
        String title = "列表类型错误";

        if (type==0){
            title = classname + "通知列表";
        }else if (type==1){
            title = classname + "作业列表";
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        gotoActivity(FamilySchoolPrincipalDetailActivity.class, bundle);
    }

    @OnClick(R.id.default_title_back)
    public void onBackClick(View view) {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled; a cancelled or other return keeps the class chosen
        // before.
        if (resultCode==1){
            if (data==null){
                toast("班级信息获取失败");
            }else{
                // If the picker returns an intent without these extras, classid becomes null again
                // and submit stays blocked.
                classid = data.getStringExtra("classid");
                classname = data.getStringExtra("classname");
                classTextView.setText(classname);
            }
        }
    }
}
