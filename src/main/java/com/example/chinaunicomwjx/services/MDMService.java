/*
 * For a user whose stored role is 0, enforces a device policy: onCreate loads the last saved
 * policy JSON from the "MDM" preferences into the static state fields, then starts five threads.
 * MDMThread polls the server every 15 s and, on a response with status "1", saves it and rewrites
 * those same static fields. The wifi and Bluetooth threads read them every 3 s, and the apk and
 * web threads every 30 s, each applying its part through a util class. The static fields are the
 * only link between the poller and the enforcers. onDestroy sets isDestroyed before interrupting
 * each thread, so a sleeping loop wakes, sees the flag and ends.
 */
package com.example.chinaunicomwjx.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.example.chinaunicomwjx.MDMModel.MDMUtils.ApkUtil;
import com.example.chinaunicomwjx.MDMModel.MDMUtils.BluetoothUtils;
import com.example.chinaunicomwjx.MDMModel.MDMUtils.MobileManagementServiceUtil;
import com.example.chinaunicomwjx.MDMModel.MDMUtils.ShutdownUtils;
import com.example.chinaunicomwjx.MDMModel.MDMUtils.WifiUtils;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDMService extends Service {

    /**
     * Read from the "Role" preference; only 0 builds the policy URL and starts the threads.
     */
    private int roleType = -1;
    private String roleId;
    /**
     * Only assigned when roleType is 0; the threads that use it start only in that case, so they
     * never see it null.
     */
    private String url;

    /**
     * 0 means Bluetooth must be kept off; 1 (the default) leaves it alone. wifiState uses the same
     * encoding.
     */
    private static int bluetoothState = 1;
    private static int wifiState = 1;
    private static int shutDownState = 1;
    /**
     * 0 applies no app list, 1 applies apkWhiteList, 2 applies apkBlackList; apkThread reads it to
     * pick the list.
     */
    private static int apkState = 0;
    private static List<String> apkBlackList = new ArrayList<>();
    private static List<String> apkWhiteList = new ArrayList<>();
    /**
     * Static copy of the running service, set in onCreate, so the worker threads can pass a
     * Context to the util classes.
     */
    private static Context mContext;
    /**
     * 0 makes webThread clear network control, 2 applies webBlackList, and 1 makes webThread do
     * nothing.
     */
    private static int webState = 0;
    private static List<String> webWhiteList = new ArrayList<>();
    private static List<String> webBlackList = new ArrayList<>();

    // set at onDestroy, which also wakes the started threads below; their loops end on it
    private volatile boolean isDestroyed = false;
    private MDMThread mdmThread = new MDMThread();
    private wifiThread wifiThread = new wifiThread();


    private BluetoothThread bluetoothThread = new BluetoothThread();
    private apkThread apkThread = new apkThread();
    private webThread webThread = new webThread();
    public MDMService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mContext = MDMService.this;
        SharedPreferences role_sharedPreferences = getSharedPreferences("userRole", MODE_PRIVATE);
        roleId = role_sharedPreferences.getString("userId", "");
        // A missing "Role" entry reads as 0, so such a user is treated like role 0 and gets the
        // policy threads.
        roleType = role_sharedPreferences.getInt("Role",0);

        //初始化监管策略至内存，以进行监管策略的执行
        SharedPreferences mdm_sharedPreferences = getSharedPreferences("MDM", MODE_PRIVATE);
        String result = mdm_sharedPreferences.getString("MDM_String","");
        // Runs before the threads start, so the first 3 s and 30 s checks already follow the saved
        // policy rather than the defaults.
        initLoaclData(result);

        if (roleType == 0) {
            url = "http://portal.example/index.php?r=web1/mdmset&userid=" + roleId;
        }

        if (roleType==0) {
            mdmThread.start();
            wifiThread.start();
            bluetoothThread.start();
            apkThread.start();
            webThread.start();
        }
    }

    /**
     * Loads the saved policy into the static fields, so a policy keeps applying after a restart
     * even before the next successful poll.
     */
    private void initLoaclData(String result){
        try {
            if (roleType == 0) {
                // On first run the stored string is empty, the JSONObject constructor throws, and
                // the catch leaves every static default in place.
                JSONObject jsonObject = new JSONObject(result);

                if (!result.equals("")) {
                    // Only turns Bluetooth control on; a saved "1" keeps the default 1. The wifi
                    // status is not restored here, so wifiState stays 1 until the first successful
                    // poll.
                    if ("0".equals(jsonObject.getString("bluetoothstatus"))) {
                        bluetoothState = 0;
                    }

                    if ("1".equals(jsonObject.getString("apkstatus"))){
                        String apkWhiteString = jsonObject.getString("apk_white_table");
                        JSONArray apkWhiteArray = new JSONArray(apkWhiteString);
                        // Cleared before refilling, so a shorter new list leaves no stale entries
                        // behind.
                        apkWhiteList.clear();
                        for (int i = 0; i < apkWhiteArray.length(); i++) {
                            apkWhiteList.add(apkWhiteArray.getString(i));
                        }
                        apkState = 1;
                    } else if ("2".equals(jsonObject.getString("apkstatus"))) {
                        String apkBlackString = jsonObject.getString("apk_black_table");
                        JSONArray apkBlackArray = new JSONArray(apkBlackString);
                        apkBlackList.clear();
                        for (int i = 0; i < apkBlackArray.length(); i++) {
                            apkBlackList.add(apkBlackArray.getString(i));
                        }
                        apkState = 2;
                    }

                    // An unknown websitestatus leaves webState unchanged. Only status 2 loads a
                    // list, because webThread only uses webBlackList.
                    if ( "0".equals(jsonObject.getString("websitestatus"))) {
                        webState = 0;
                    } else if ("1".equals(jsonObject.getString("websitestatus"))) {
                        webState = 1;
                    } else if ("2".equals(jsonObject.getString("websitestatus"))) {
                        webState = 2;

                        String webBlackString = jsonObject.getString("website_black_table");
                        JSONArray webBlackArray = new JSONArray(webBlackString);
                        webBlackList.clear();
                        for (int i = 0; i < webBlackArray.length(); i++) {
                            webBlackList.add(webBlackArray.getString(i));
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        Log.d("MDMService", "onDestroy");
        // Set before the interrupts so that each thread, woken out of sleep into its catch block,
        // finds the flag true on its next loop check and exits.
        isDestroyed = true;
        mdmThread.interrupt();
        wifiThread.interrupt();
        bluetoothThread.interrupt();
        apkThread.interrupt();
        webThread.interrupt();
        super.onDestroy();
    }

    /**
     * Polls the policy URL every 15 s. When the response has status "1", it stores the response
     * for initLoaclData on the next start and updates each static state field. For example,
     * apkstatus "2" with apk_black_table ["a","b"] sets apkBlackList to [a, b] and apkState to 2,
     * and apkThread then applies that blacklist within 30 s.
     */
    class MDMThread extends Thread{

        @Override
        public void run() {
            Log.d("----消息通知run()-----", "已运行");
            while (!isDestroyed){
                try {
                    // Sleeping first means the first request goes out 15 s after start; an
                    // interrupt here jumps to the catch and the loop re-checks isDestroyed.
                    Thread.sleep(1000 * 15);
                    String result = HttpRequestUtil.getRequest(url);
                    if (MDMService.this.roleType==0) {
                        //执行监管策略
                        JSONObject jsonObject = new JSONObject(result);

                        if (!result.equals("")) {
                            if ("1".equals(jsonObject.getString("status"))) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MDMService.this, "MDM策略下发成功", Toast.LENGTH_LONG).show();
                                    }
                                });

                                //将监管策略存储至SharedPreferences
                                SharedPreferences mdm_sharedPreferences = getSharedPreferences("MDM", MODE_PRIVATE);
                                SharedPreferences.Editor editor = mdm_sharedPreferences.edit();
                                editor.putString("MDM_String",result);
                                // commit writes synchronously on this worker thread, so the saved
                                // string is on disk before the fields below change.
                                editor.commit();

                                //执行监管策略，由各个线程独立执行
                                //1. 强制关机策略组
                                if ("0".equals(jsonObject.getString("shutdownstatus"))) {
                                    ShutdownUtils.shutDowm();
                                }

                                //2. 控制wifi
                                if ("0".equals(jsonObject.getString("wifistatus"))) {
                                    wifiState = 0;
                                } else {
                                    wifiState = 1;
                                }

                                //3. 控制蓝牙
                                if ("0".equals(jsonObject.getString("bluetoothstatus"))) {
                                    bluetoothState = 0;
                                } else {
                                    bluetoothState = 1;
                                }

                                //4. APK监管策略
                                if ("1".equals(jsonObject.getString("apkstatus"))) {
                                    String apkWhiteString = jsonObject.getString("apk_white_table");
                                    JSONArray apkWhiteArray = new JSONArray(apkWhiteString);
                                    apkWhiteList.clear();
                                    for (int i = 0; i < apkWhiteArray.length(); i++) {
                                        apkWhiteList.add(apkWhiteArray.getString(i));
                                    }
                                    apkState = 1;
                                } else if ("2".equals(jsonObject.getString("apkstatus"))) {
                                    String apkBlackString = jsonObject.getString("apk_black_table");
                                    JSONArray apkBlackArray = new JSONArray(apkBlackString);
                                    apkBlackList.clear();
                                    for (int i = 0; i < apkBlackArray.length(); i++) {
                                        apkBlackList.add(apkBlackArray.getString(i));
                                    }
                                    apkState = 2;
                                } else {
                                    apkState = 0;
                                }

                                //5. web监管策略
                                if ("0".equals(jsonObject.getString("websitestatus"))) {
                                    webState = 0;
                                } else if ("1".equals(jsonObject.getString("websitestatus"))) {
                                    webState = 1;
                                } else if ("2".equals(jsonObject.getString("websitestatus"))) {
                                    webState = 2;

                                    String webBlackString = jsonObject.getString("website_black_table");
                                    JSONArray webBlackArray = new JSONArray(webBlackString);
                                    webBlackList.clear();
                                    for (int i = 0; i < webBlackArray.length(); i++) {
                                        webBlackList.add(webBlackArray.getString(i));
                                    }
                                }
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


        }
    }


    class shutDownThread extends Thread{

        @Override
        public void run() {
            Log.d("----强制关机设置run()-----", "已运行");
            while (true){
                try {
                    Thread.sleep(1000 * 60);
                    if (shutDownState == 0){
                        ShutdownUtils.shutDowm();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Every 30 s, clears network control when webState is 0 and applies webBlackList when it is 2;
     * a webState of 1 changes nothing.
     */
    class webThread extends Thread{

        @Override
        public void run() {
            Log.d("----web设置run()-----", "已运行");
            while (!isDestroyed){
                try {
                    Thread.sleep(1000 * 30);
                    if (webState == 0) {
                        MobileManagementServiceUtil.clearNetworkControl(mContext);
                    } else if (webState == 2) {
                        MobileManagementServiceUtil.initWebControl(mContext, webBlackList, false);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Every 30 s, re-applies the list that apkState selects. The boolean passed to ApkUtil is true
     * for the blacklist and false for the whitelist; with apkState 0 it makes no call.
     */
    class apkThread extends Thread{

        @Override
        public void run() {
            Log.d("----apk设置run()-----", "已运行");
            while (!isDestroyed){
                try {
                    Thread.sleep(1000 * 30);

                    if (apkState == 1) {
                        ApkUtil.initApkBlackAndWhiteList(false,apkWhiteList,mContext);
                    } else if (apkState == 2) {
                        ApkUtil.initApkBlackAndWhiteList(true,apkBlackList,mContext);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Every 3 s, while wifiState is 0, asks WifiUtils to turn wifi off, so a user who turns it
     * back on is reverted within about 3 s. With state 1 it makes no call.
     */
    class wifiThread extends Thread{

        @Override
        public void run() {
            Log.d("----wif设置run()-----", "已运行");
            while (!isDestroyed){
                try {
                    Thread.sleep(3000);
                    if (wifiState == 0) {
                        WifiUtils.setWifi(mContext, false);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Same 3 s loop as wifiThread, keeping Bluetooth off while bluetoothState is 0.
     */
    class BluetoothThread extends Thread{

        @Override
        public void run() {
            Log.d("----蓝牙设置run()-----", "已运行");
            while (!isDestroyed){
                try {
                    Thread.sleep(3000);
                    if (bluetoothState == 0) {
                        BluetoothUtils.setBluetooth(mContext, false);//调用蓝牙管控工具，进行蓝牙管控
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
