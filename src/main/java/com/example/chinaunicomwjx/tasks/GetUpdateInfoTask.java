/*
 * Checks the server for a newer app version and prompts the user to update. The constructor reads
 * the installed versionName. doInBackground fetches a JSON object and stores its number, status
 * and url fields in instance fields that onPostExecute and the dialog listeners read later.
 * onPostExecute compares the two versions part by part. If the server version is newer, it shows
 * an optional dialog that opens the URL in a browser, or a dialog that cannot be cancelled and
 * starts AppDownloaderTask.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilStatic;
import com.example.chinaunicomwjx.utils.UtilsToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查版本异步网络请求
 */
public class GetUpdateInfoTask extends AsyncTask<String,Integer,String>{
    private Context mContext;

    /**网络版本参数*/
    private String version;
    /**
     * Server version string such as "1.3.0". It is set on the worker thread and read in
     * onPostExecute.
     */
    private String server_v;
    /**
     * "0" shows the optional dialog, and "1" shows the forced dialog. Any other value only shows a
     * toast.
     */
    private String isForceUpdate;
    /**
     * Download address that both dialog buttons read when the user clicks.
     */
    String url;

    public GetUpdateInfoTask(Context context){
        this.mContext = context;
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packInfo = null;
        try {
            /**获取包信息*/
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        /**versionName就是本地包的版本*/
        version = packInfo.versionName;
    }

    @Override
    protected void onPreExecute() {
        /**未连接到网络*/
        if (!UtilStatic.isConnect(mContext)) {
            // Showing the toast does not cancel the task, so the request in doInBackground still
            // runs.
            UtilsToast.showLongToast(mContext, "当前无网络，请查看网络连接");
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String result = HttpRequestUtil.getRequest(params[0]);
        try {
            JSONObject jsonObject = new JSONObject(result);
            server_v = jsonObject.getString("number");              /**服务器版本*/
            isForceUpdate = jsonObject.getString("status");         /**是否强制升级*/
            url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            // Setting null marks the failure. On success the raw body is returned only as a
            // non-empty flag.
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (TextUtils.isEmpty(result)) {
            Log.d("更新","获取跟新信息失败");
        } else {
            String[] serverVersion;
            // The regex "[.]" matches a literal dot, so "1.2.9" splits into three parts.
            String[] localVersion = version.split("[.]");
            serverVersion = server_v.split("[.]");
            boolean isNew = false;
            // The comparison runs only when both versions have exactly three parts. Otherwise
            // isNew stays false and no dialog appears. Parts are compared as integers, so local
            // 1.9.0 against server 1.10.0 counts as new. Local 1.2.9 against server 1.3.0 is also
            // new, because 2 < 3 decides before the last part is checked.
            if ((localVersion.length == 3)&&(serverVersion.length == 3)) {
                if (Integer.parseInt(localVersion[0]) < Integer.parseInt(serverVersion[0])) {
                    isNew = true;
                } else if (Integer.parseInt(localVersion[0]) == Integer.parseInt(serverVersion[0])) {
                    if (Integer.parseInt(localVersion[1]) < Integer.parseInt(serverVersion[1])) {
                        isNew = true;
                    } else if (Integer.parseInt(localVersion[1]) == Integer.parseInt(serverVersion[1])) {
                        if (Integer.parseInt(localVersion[2]) < Integer.parseInt(serverVersion[2])) {
                            isNew = true;
                        }
                    }
                }
            }
            if(isNew){
                /**更新对话框显示*/
                switch (isForceUpdate){
                    case "0":
                        alertUpdateDialog();
                        break;
                    case "1":
                        alertForceUpdateDialog();
                        break;
                    default:
                        UtilsToast.showLongToast(mContext,"get isForceUpdate failed");
                        break;
                }
            }
        }
    }


    /**
     * 自定义提示升级对话框
     */
    private void alertUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("版本更新提示").setMessage("亲，有新版本，是否更新呢？");
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The url field may be null if the request failed after parsing the number and
                // status.
                if (TextUtils.isEmpty(url)){
                    UtilsToast.showLongToast(mContext,"获取服务器下载地址失败。");
                }else {
                    /**调用系统的网络浏览器进行下载*/
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(url));
                    // Hands the download to whatever app handles ACTION_VIEW for this URI.
                    mContext.startActivity(intent);
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 自定义提示强制升级对话框
     */
    private void alertForceUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("版本更新提示").setMessage("亲，请更新新版本");
        // There is no negative button and setCancelable(false), so the user can only leave the
        // dialog by choosing update.
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(url)){
                    UtilsToast.showLongToast(mContext,"获取服务器下载地址失败。");
                }else {
                    /**建立AsyncTask异步消息处理机制，完成文件下载安装*/
                    AppDownloaderTask appDownloaderTask = new AppDownloaderTask(mContext);
                    // The download and install are delegated to AppDownloaderTask with the same
                    // URL.
                    appDownloaderTask.execute(url);
                }
            }
        }).setCancelable(false).show();

    }

}
