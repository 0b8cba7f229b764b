/*
 * Shows the sign-up and payment screen for one event, which arrives as the "event_detail"
 * parcelable extra, and lets the user change how many people join before posting the registration.
 * init reads the model for the unit price and activity ID, fills the read-only fields and the
 * image grid, then calls setNumberAndPrice, which keeps the count label and the total in step. The
 * minus and add handlers also go through setNumberAndPrice. Submitting builds a JSON body from
 * userId, activityId and number and hands it to PostCommonDataTask. The reply comes back through
 * onTaskCompleted, which on state 200 flags ActivityFragment for update and closes the screen.
 */
package com.example.chinaunicomwjx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.CommonAdapter;
import com.example.chinaunicomwjx.adapter.ViewHolder;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.MeasuredGridView;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.EventRegistrationModel;
import com.example.chinaunicomwjx.tasks.PostCommonDataTask;
import com.example.chinaunicomwjx.ui.fragment.ActivityFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动报名详情
 */
@SuppressWarnings("unused")
public class EventRegistrationDetailActivity extends BaseActivity implements OnTaskCompletedListener {
    @SuppressWarnings("all")
    @ViewInject(R.id.default_title__title_content)
    private TextView activityTitleTextView;//活动标题
    @SuppressWarnings("all")
    @ViewInject(R.id.default_title_right_text)
    private TextView submitTextView;//提交按钮
    @SuppressWarnings("all")
    @ViewInject(R.id.event_registration_detail_author)
    private TextView authorTextView;//主讲人
    @SuppressWarnings("all")
    @ViewInject(R.id.event_registration_detail_time)
    private TextView activityTimeTextView;//活动时间
    @SuppressWarnings("all")
    @ViewInject(R.id.event_registration_detail_deadline)
    private TextView deadlineTextView;//报名截止日期
    @SuppressWarnings("all")
    @ViewInject(R.id.event_registration_detail_pay)
    private TextView payAccountTextView;//收款帐户
    @SuppressWarnings("all")
    @ViewInject(R.id.event_registration_detail_price)
    private TextView priceTextView;//活动费用

    @SuppressWarnings("all")
    @ViewInject(R.id.event_registration_detail_number)
    private TextView numberTextView;//报名数量
    @SuppressWarnings("all")
    @ViewInject(R.id.event_registration_detail_sum_textview)
    private TextView sumTextView;//合计费用

    /**
     * Starts at 1. onMinusNumberClick never lets it drop below 1, and onAddNumberClick has no
     * upper limit.
     */
    private int number = 1;//报名数量
    /**
     * Parsed once in init from the model's price string, and used as the multiplier for every
     * total.
     */
    private Float price;//单价
    private Float sum;//总和价格
    @SuppressWarnings("all")
    @ViewInject(R.id.event_registration_detail_gridview)
    private MeasuredGridView measuredGridView;
    private CommonAdapter<String> imageListAdapter;

    private EventRegistrationModel eventRegistrationModel;
    private String activityId;//活动ID
    private String userId;
    private MyApp myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_registration_detail_activity);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        myApp = (MyApp) getApplication();
        userId = myApp.getUserId_2();
        activityTitleTextView.setText("报名缴费");
        submitTextView.setVisibility(View.VISIBLE);
        submitTextView.setText("确定");
        eventRegistrationModel = getIntent().getParcelableExtra("event_detail");
        // Float.valueOf throws if the price string is null or not a number, and the screen fails
        // before any field is filled.
        price = Float.valueOf(eventRegistrationModel.getPrice());
        activityId = eventRegistrationModel.getActivityId();

        // Must come after price is assigned, because setNumberAndPrice multiplies by it.
        setNumberAndPrice();

        //填充输入框
        eventRegistrationModel = getIntent().getParcelableExtra("event_detail");
        // The fields below show the model's strings as they are; the price field shows the raw
        // string, not the parsed Float.
        authorTextView.setText(eventRegistrationModel.getName());//主讲人
        activityTimeTextView.setText(eventRegistrationModel.getActivityTime());//活动时间
        deadlineTextView.setText(eventRegistrationModel.getDeadline());//报名截止日期
        payAccountTextView.setText(eventRegistrationModel.getAccount());//收款帐户
        priceTextView.setText(eventRegistrationModel.getPrice());//活动费用

        // Each grid cell gets one thumbnail URL from the model's list and loads it over the
        // network through ViewHolder.setImageByNetUrl.
        measuredGridView.setAdapter(imageListAdapter = new CommonAdapter<String>(this, eventRegistrationModel
                .getActivityImgList_thumb()
                , R.layout.event_registeration_gridview_item) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setImageByNetUrl(R.id.event_registeration_gridview_item_img, item);
            }
        });
    }

    private void setNumberAndPrice() {
        numberTextView.setText(String.valueOf(number));
        // Unboxes price, so it must be non-null. Example: 3 people at 12.5 gives 37.50.
        sum = number * price;
        sumTextView.setText(String.format("%.2f", sum));
    }

    @OnClick(R.id.default_title_back)
    public void onBackClick(View view) {
        finish();
    }

    @OnClick(R.id.event_registration_detail_minus_number)
    public void onMinusNumberClick(View view) {
        // Taps at 1 only show a toast and leave the count and total unchanged.
        if (number <= 1) {
            toast("最低一人参与");
        } else {
            number--;
            setNumberAndPrice();
        }
    }

    @OnClick(R.id.event_registration_detail_add_number)
    public void onAddNumberClick(View view) {
        // Each tap recomputes the total, so 1 becomes 2 and, at a price of 12.5, the total shows
        // 25.00.
        number++;
        setNumberAndPrice();
    }

    @OnClick(R.id.default_title_right_text)
    public void onSubmitClick(View view) {
        String url = APIs.submitEventRegistration();
        // The activity is passed in both trailing arguments; because it implements
        // OnTaskCompletedListener, the server reply reaches onTaskCompleted below.
        PostCommonDataTask postCommonDataTask = new PostCommonDataTask(packageSubmitDataNew(),
                this, this);
        postCommonDataTask.execute(url);
    }


    /**
     * 提交新的活动报名信息
     */
    private JSONObject packageSubmitDataNew() {
        // memberid comes from MyApp, activityid from the model and number from the current count;
        // status is always "1" and mark is always empty. If a put throws, the partly filled object
        // is still returned and sent.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("memberid", userId);
            jsonObject.put("activityid", activityId);
            jsonObject.put("number", number);
            jsonObject.put("status", "1");
            jsonObject.put("mark", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    @SuppressWarnings("all")
    @Override
    public void onTaskCompleted(int which, String result) {
        // Only the post-data completion code is handled; any other code is ignored.
        switch (which) {
            case Globals.TaskCompeleteAction.COMMEN_POST_DATA://提交报名
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If "state" is missing or not numeric, getInt throws JSONException and the
                    // outer catch shows the parse-error toast.
                    int state = jsonObject.getInt("state");
                    if (200 == state) {
                        toast("提交成功");
                        // A static flag on ActivityFragment is the only signal of success that
                        // goes back; nothing else is returned to the caller.
                        ActivityFragment.isNeedUpdate = true;
                        finish();
                    } else {
                        try {
                            // A missing "state_msg" makes getString throw JSONException rather
                            // than NullPointerException, so that case ends in the outer catch.
                            toast(jsonObject.getString("state_msg"));
                        } catch (NullPointerException e) {
                            toast("提交失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("数据解析错误");
                }
                break;

            default:
                break;
        }
    }
}
