/*
 * First step of posting a school notice. The user picks target grades, departments or both in two
 * picker screens, then continues to SchoolNoticePrincipalPostActivity. Picker results arrive in
 * onActivityResult, which stores the ids, names and grade type and sets a flag saying that the
 * selection came back. onResume runs after onActivityResult and clears any selection whose flag is
 * still false. Opening a picker resets its flag, so leaving that picker without a result discards
 * the earlier choice.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class SchoolNoticePrincipalActivity extends BaseActivity {
    /*list*/
    private ArrayList<String> gradeIdList = new ArrayList<String>();
    private String gradeNameString = "";
    /*年级参考*/
    private int type = 0;
    private ArrayList<String> departmentIdList = new ArrayList<String>();
    private String departmentNameString = "";
    /*是否返回选择*/
    private Boolean isGradeChoose = false;
    private Boolean isDepartmentChoose = false;
    /*标题*/
    @ViewInject(R.id.default_title__title_content)
    private TextView titleTextView;

    /*年级*/
    @ViewInject(R.id.school_notice_principal_activity_grade_textview)
    private TextView gradeTextView;
    /*职能部门*/
    @ViewInject(R.id.school_notice_principal_activity_function_textview)
    private TextView functionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_notice_principal_activity);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        titleTextView.setText("校务通知");
    }

    /**
     * 选择年级
     *
     * @param view
     */
    @OnClick(R.id.school_notice_principal_activity_grade_select_ll)
    public void onGradeSelectClick(View view) {
        isGradeChoose = false;
        // A request code is passed, but onActivityResult branches on the result code that the
        // picker sets: 1 for grades and 2 for departments.
        gotoActivityForResult(SchoolNoticeSelectGradeActivity.class, 1);
    }

    /**
     * 选择职能部门
     *
     * @param view
     */
    @OnClick(R.id.school_notice_principal_activity_function_select_ll)
    public void onFunctionSelectClick(View view) {
        isDepartmentChoose = false;
        gotoActivityForResult(SchoolNoticeSelectDepartMentActivity.class, 2);
    }

    /**
     * 下一步
     *
     * @param view
     */
    @OnClick(R.id.school_notice_principal_activity_submit_ll)
    public void onSubmitClick(View view) {
        // At least one grade or one department must be chosen; either list alone is enough.
        if (gradeIdList.size() > 0 || departmentIdList.size() > 0) {
            Bundle bundle = new Bundle();
            String typeString;
            if (type == 0) {
                typeString = "";
            } else {
                typeString = String.valueOf(type);
            }
            bundle.putStringArrayList("gradeid", gradeIdList);
            bundle.putStringArrayList("departmentid", departmentIdList);
            bundle.putString("type", typeString);
            // The target shown on the next screen is the grade names followed directly by the
            // department names, with no separator.
            bundle.putString("target", gradeNameString + departmentNameString);
            // SchoolNoticePrincipalPostActivity.init reads these same keys back from its intent.
            gotoActivity(SchoolNoticePrincipalPostActivity.class, bundle);
        } else {
            toast("请先选择发布对象");
        }
    }

    /**
     * 返回事件
     *
     * @param view
     */
    @OnClick(R.id.default_title_back_rl)
    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With null data the flag stays false, so onResume then clears the grade selection.
        if (resultCode == 1) {
            if (data == null) {
                toast("年级信息获取失败");
            } else {
                isGradeChoose = true;
                gradeNameString = data.getStringExtra("gradename");
                type = data.getIntExtra("type", 0);
                gradeIdList = data.getStringArrayListExtra("gradeid");
                gradeTextView.setText(gradeNameString);
            }
        }
        if (resultCode == 2) {
            if (data == null) {
                toast("职能部门信息获取失败");
            } else {
                isDepartmentChoose = true;
                departmentNameString = data.getStringExtra("departmentname");
                departmentIdList = data.getStringArrayListExtra("departmentid");
                functionTextView.setText(departmentNameString);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreate both flags are false, so both labels show their
        // prompts and both lists start empty.
        if (!isGradeChoose) {
            gradeNameString = "";
            gradeIdList.clear();
            gradeTextView.setText("选择年级");
        }
        if (!isDepartmentChoose) {
            departmentNameString = "";
            departmentIdList.clear();
            functionTextView.setText("选择职能部门");
        }
    }
}
