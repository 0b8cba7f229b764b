package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.MyFragmentPagerAdapter;
import com.example.chinaunicomwjx.base.BaseFragmentActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.CustomViewPager;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.services.MDMService;
import com.example.chinaunicomwjx.services.NewNotifyService;
import com.example.chinaunicomwjx.tasks.GetRongCloudTokenTask;
import com.example.chinaunicomwjx.ui.fragment.ActivityFragment;
import com.example.chinaunicomwjx.ui.fragment.CommunicationFragment;
import com.example.chinaunicomwjx.ui.fragment.HomeFragment;
import com.example.chinaunicomwjx.ui.fragment.MineFragment;
import com.example.chinaunicomwjx.utils.MyConversationListBehaviorListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * Main screen with tabs in a ViewPager. For a principal (getIsTeacher() == 2) there is no activity
 * tab, so the mine tab moves from index 3 to index 2, and every index mapping below depends on
 * isPrincipal.
 */
public class MainActivity extends BaseFragmentActivity implements OnTaskCompletedListener {

    /**
     * 主界面4个tab的imageView
     */
    @ViewInject(R.id.main_activity_home_imageview)
    private ImageView home_image;
    @ViewInject(R.id.main_activity_communication_imageview)
    private ImageView communication_image;
    @ViewInject(R.id.main_activity_acitivty_imageview)
    private ImageView acitivty_image;
    @ViewInject(R.id.main_activity_mine_imageview)
    private ImageView mine_image;
    @ViewInject(R.id.main_activity_communication_mark)
    private TextView communicationMark;
    /**
     * 中间的ViewPager
     */
    @ViewInject(R.id.main_activity_vpager)
    private CustomViewPager mPager;
    /**
     * 4个tab的fragment
     */
    private HomeFragment homeFragment = new HomeFragment();
    private CommunicationFragment communicationFragment = new CommunicationFragment();
    private ActivityFragment activityFragment = new ActivityFragment();
    private MineFragment mineFragment = new MineFragment();
    private FragmentManager fragmentManager;
    /**
     * 用于ViewPage适配器
     */
    private ArrayList<Fragment> fragmentsList;

    private Context mContext;
    private MainActivity activity;
    private MyApp myApp;

    /**
     * Set in initRole, which must run before initViewPager, because it decides whether the pager
     * holds 3 or 4 pages.
     */
    private boolean isPrincipal = false;
    @ViewInject(R.id.main_activity_acitivty_linear)
    private LinearLayout activityLinear;

    /**
     * Time of the last back press that showed the toast. Starting at 0 makes the first press
     * always fall outside the 2 second window.
     */
    private long firstTime = 0;

    //按两次返回键退出程序

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        ViewUtils.inject(this);
        // Runs after ViewUtils.inject because it hides activityLinear, and before initViewPager
        // because it sets isPrincipal.
        initRole();
        fragmentManager = getSupportFragmentManager();
        // 初始化ViewPager
        initViewPager();

    }

    private void initRole() {
        myApp = (MyApp) getApplication();
        mContext = this;
        activity = this;
        Intent itService = new Intent();
        itService = itService.setClass(mContext, NewNotifyService.class);
        // Stopping then starting restarts NewNotifyService. A principal gets it stopped again, so
        // it does not keep running for that role.
        stopService(itService);
        startService(itService);
        startService(new Intent(mContext, MDMService.class));
        if (myApp.getIsTeacher() == 2) {
            stopService(itService);
            isPrincipal = true;
            activityLinear.setVisibility(View.GONE);
        }

        //融云连接
        initRongIM();
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {

        fragmentsList = new ArrayList<Fragment>();
        fragmentsList.add(homeFragment);
        fragmentsList.add(communicationFragment);
        // When this page is skipped, mineFragment sits at index 2, which is what setCurrentIcon
        // and onMineClick expect.
        if (!isPrincipal)
            fragmentsList.add(activityFragment);
        fragmentsList.add(mineFragment);

        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));

        // 默认选中第一项
        setCurrentState(0);

        // 设置ViewPager页卡切换监听
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        //设置viewpager缓存
        mPager.setOffscreenPageLimit(4);
    }

    /**
     * @param v 设置监听器使其响应事件
     */
    public void onExitConfirmClick(View v) {
        //退出之前先dismiss
        MineFragment.menuWindow.dismissPopWindow();
        // The next account to log in gets its own chat token and roster.
        myApp.setToken(null);
        myApp.setGroup_Friends(null);
        // With more than one tracked activity, every entry in activityList is finished. Otherwise
        // only this one is. The login chooser opens in both cases.
        if (myApp.activityList.size() > 1) {
            for (int i = 0; i < myApp.activityList.size(); i++) {
                myApp.activityList.get(i).finish();
            }
        } else {
            finish();
        }
        gotoActivity(LoginChooseActivity.class);
    }

    public void onExitCancelClick(View v) {
        MineFragment.menuWindow.dismissPopWindow();
    }

    /**
     * 设置当前选择的导航按钮
     *
     * @param position 索引
     */
    private void setCurrentState(int position) {
        // 修改图标状态
        setCurrentIcon(position);
        // 切换页卡
        mPager.setCurrentItem(position);
    }

    /**
     * 改变图标样式
     *
     * @param position 索引
     */
    private void setCurrentIcon(int position) {
        //设置未选中的状态
        home_image.setImageResource(R.mipmap.main_acitivty_home_off);
        communication_image.setImageResource(R.mipmap.main_acitivty_communication_off);
        if (!isPrincipal)
            acitivty_image.setImageResource(R.mipmap.main_acitivty_activity_off);
        mine_image.setImageResource(R.mipmap.main_acitivty_mine_off);

        //设置选择的那个样式
        switch (position) {
            case 0:
                home_image.setImageResource(R.mipmap.main_acitivty_home_on);
                break;
            case 1:
                communication_image.setImageResource(R.mipmap.main_acitivty_communication_on);
                break;
            // Index 2 is the activity tab normally, but the mine tab for a principal.
            case 2:
                if (!isPrincipal)
                    acitivty_image.setImageResource(R.mipmap.main_acitivty_activity_on);
                else {
                    mine_image.setImageResource(R.mipmap.main_acitivty_mine_on);
                    mineFragment.initImage();
                }
                break;
            case 3:
                mine_image.setImageResource(R.mipmap.main_acitivty_mine_on);
                mineFragment.initImage();

        }
    }

    /**
     * 4个按钮的点击响应
     *
     * @param view
     */
    @OnClick(R.id.main_activity_linear_home)
    public void onHomeClick(View view) {
        // 1 marks a switch from a tab button. onPageSelected sets it to 0.
        Globals.viewPagerType = 1;
        setCurrentState(0);
    }

    @OnClick(R.id.main_activity_linear_communication)
    public void onCommunicationClick(View view) {
        Globals.viewPagerType = 1;
        setCurrentState(1);
    }

    @OnClick(R.id.main_activity_linear_activity)
    public void onActivityClick(View view) {
        Globals.viewPagerType = 1;
        setCurrentState(2);
    }

    @OnClick(R.id.main_activity_linear_mine)
    public void onMineClick(View view) {
        Globals.viewPagerType = 1;
        // Maps the mine button to the index it has in the current page list.
        if (!isPrincipal)
            setCurrentState(3);
        else
            setCurrentState(2);
    }

    /**
     * 监听ViewPage的滚动事件
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab icons in step when the page is changed by swiping.
            setCurrentState(position);
            Globals.viewPagerType = 0;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // True consumes the first back press so the activity does not close.
        boolean bool = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // Example: a press at 10000 ms followed by one at 11500 ms gives 1500, so the app
                // exits. A follow-up at 12500 ms gives 2500, so the toast shows again and the
                // window restarts.
                if (secondTime - firstTime > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
                    toast("再按一次退出程序");
                    firstTime = secondTime;// 更新firstTime
                    bool = true;
                } else {
                    // 两次按键小于2秒时，退出应用
                    System.exit(0);
                }
                break;
            default:
                bool = super.onKeyUp(keyCode, event);
        }
        return bool;
    }

    //融云接口
    private void initRongIM() {
        // With no cached token, one is requested. The result arrives in onTaskCompleted with which
        // == 11, which connects from there.
        if (TextUtils.isEmpty(myApp.getToken())) {
            String url = APIs.getRongIM(myApp.getMobile(), myApp.getIsTeacher(), 1);
            GetRongCloudTokenTask task = new GetRongCloudTokenTask(this, this);
            task.execute(url);
        } else {
            try {
                RongIM.connect(myApp.getToken(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {

                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.d("Connect:", "融云服务器连接成功！");
                        listeningQuanZiMsgCount();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // If the cached token fails to connect, a new one is requested the same
                        // way as when none is cached.
                        String url = APIs.getRongIM(myApp.getMobile(), myApp.getIsTeacher(), 1);
                        GetRongCloudTokenTask task = new GetRongCloudTokenTask(mContext, activity);
                        task.execute(url);
                        Log.d("Connect:", "Login failed.");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Connects with a freshly fetched token. The token is cached only on success and cleared on
     * error, so the next attempt fetches a new one.
     */
    private void connetRongCloud(final String token) {
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {

                }

                @Override
                public void onSuccess(String userid) {
                    Log.d("Connect:", "融云服务器连接成功！");
                    myApp.setToken(token);
                    listeningQuanZiMsgCount();
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    myApp.setToken("");
                    Log.d("Connect:", "Login failed.");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 监听圈子消息数量
     */
    private void listeningQuanZiMsgCount() {
        // The unread badge counts messages across all of these conversation types.
        Conversation.ConversationType[] conversationTypes = {
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.DISCUSSION,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.APP_PUBLIC_SERVICE,
                Conversation.ConversationType.PUBLIC_SERVICE
        };

        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int i) {
                // 0 hides the badge, 1 to 99 shows "+n", and anything from 100 up is capped, e.g.
                // 150 shows "+99". Negative counts leave the badge unchanged.
                if (i == 0) {
                    communicationMark.setVisibility(View.GONE);
                } else if (i > 0 && i < 100) {
                    communicationMark.setVisibility(View.VISIBLE);
                    communicationMark.setText("+" + i);
                } else if (i >= 100) {
                    communicationMark.setVisibility(View.VISIBLE);
                    communicationMark.setText("+99");
                }
            }
        }, conversationTypes);
    }

    @Override
    public void onTaskCompleted(int which, String result) {
        switch (which) {
            case Globals.TaskCompeleteAction.GET_TOKEN:
                // The conversation list listener is registered before connecting with the fetched
                // token.
                RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());
                connetRongCloud(result);
                break;
        }
    }
}
