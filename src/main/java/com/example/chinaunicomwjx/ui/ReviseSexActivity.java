/*
 * Lets the user change their stored gender between two radio choices and saves the change to the
 * server. init checks the radio button that matches MyApp's gender id. Through the group listener,
 * that check sets selectedSex, and init records the starting code in formerSelectSex. The save
 * click refuses to send when the two codes match; otherwise it shows a loading dialog and runs
 * SetUserInfoTask, whose JSON reply arrives in onTaskCompleted. On state 200 the new code and its
 * label are written back into MyApp, and formerSelectSex moves forward so that an unchanged second
 * save is refused.
 */
package com.example.chinaunicomwjx.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.tasks.SetUserInfoTask;
import com.example.chinaunicomwjx.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviseSexActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, OnTaskCompletedListener {
    @ViewInject(R.id.revise_sex_boy_rb)
    private RadioButton sexBoyRadioButton;
    @ViewInject(R.id.revise_sex_girl_rb)
    private RadioButton sexGirlRadioButton;
    @ViewInject(R.id.revise_sex_set_rg)
    private RadioGroup sexSetRadioGroup;
    @ViewInject(R.id.default_title__title_content)
    private TextView titleTextView;
    @ViewInject(R.id.default_title_right_text)
    private TextView titleRightTextView;
    /**
     * Gender code sent to the server: 0 for the first radio button and 1 for the second; only
     * onCheckedChanged changes it.
     */
    private int selectedSex = 0;
    private MyApp myApp;
    /**
     * Code the user had when the screen opened or after the last successful save; compared with
     * selectedSex to detect a change.
     */
    private int formerSelectSex;
    /**
     * Loading dialog shown while the save request runs; onTaskCompleted dismisses it, so it must
     * exist before the task result arrives.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_sex_activity);
        ViewUtils.inject(this);
        init();
    }

    /**
     * 初始化配置
     */
    private void init() {
        titleTextView.setText("信息编辑");
        titleRightTextView.setVisibility(View.VISIBLE);
        titleRightTextView.setText("保存");
        myApp = (MyApp) getApplication();
        // The listener is registered before the setChecked calls below, so those calls go through
        // onCheckedChanged and selectedSex starts equal to the stored gender; for example, a
        // stored "1" checks the second button and sets selectedSex to 1.
        sexSetRadioGroup.setOnCheckedChangeListener(this);
        if ("0".equals(myApp.getGenderId())) {
            sexBoyRadioButton.setChecked(true);
            sexGirlRadioButton.setChecked(false);
        } else if ("1".equals(myApp.getGenderId())) {
            sexBoyRadioButton.setChecked(false);
            sexGirlRadioButton.setChecked(true);
        } else {
            sexBoyRadioButton.setChecked(false);
            sexGirlRadioButton.setChecked(false);
        }
        // An empty or missing gender id counts as 3, the code login stores for an unknown gender.
        // Any other value must be numeric, or Integer.valueOf throws NumberFormatException.
        formerSelectSex = TextUtils.isEmpty(myApp.getGenderId()) ? 3 : Integer.valueOf(myApp.getGenderId());
    }

    @OnClick(R.id.default_title_back_rl)
    public void onReviseSexBackClick(View view) {
        finish();
    }

    @OnClick(R.id.default_title_right_rl)
    public void onReviseSexSaveClick(View view) {
        // With a stored "0" and no new choice, both values are 0, so only a toast is shown and
        // nothing is sent.
        if (formerSelectSex == selectedSex) {
            toast("请修改后保存");
        } else {
            dialog = DialogUtils.showLoadingDialog(this);
            // The new gender is sent as the string form of selectedSex, together with the user's
            // id, name and teacher flag from MyApp.
            String url = APIs.setUserInfo(myApp.getUserId_2(), myApp.getUserName(), String.valueOf(selectedSex), myApp.getIsTeacher());
            SetUserInfoTask setUserInfoTask = new SetUserInfoTask(this);
            setUserInfoTask.execute(url);
        }
    }

    @Override
    public void onTaskCompleted(int which, String result) {
        switch (which) {
            // 设置用户信息
            case Globals.TaskCompeleteAction.SET_USER_INFO:
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Only state 200 updates MyApp; for any other state the server's state_msg is
                    // still shown below.
                    if (200 == state) {
                        myApp.setGenderId(String.valueOf(selectedSex));
                        // Keeping formerSelectSex in step means that pressing save again without a
                        // new choice is refused.
                        formerSelectSex = Integer.valueOf(myApp.getGenderId());
                        if (selectedSex == 0) {
                            myApp.setGender("男");
                        } else if (1 == selectedSex) {
                            myApp.setGender("女");
                        } else {
                            myApp.setGender("未知");
                        }
                    }
                    toast(jsonObject.getString("state_msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("数据解析错误");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // A check of any other id leaves selectedSex unchanged.
        switch (checkedId) {
            case R.id.revise_sex_boy_rb:
                selectedSex = 0;
                break;
            case R.id.revise_sex_girl_rb:
                selectedSex = 1;
                break;
            default:
                break;
        }
    }
}
