/*
 * Posts a notice in two steps while a loading dialog is shown. First it sends the title, content,
 * school, class IDs and sender as JSON and reads back the new notice ID. Then it uploads each
 * image path under that ID. The task reports success only if the notice post returns state 200 and
 * every image upload returns success true. onPostExecute dismisses the dialog and shows a toast,
 * and it notifies the listener only on success.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilsToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送通知异步线程
 */
public class NoticePostTask extends AsyncTask<String,Void,Boolean>{
    /**
     * Expected keys are title, content, schoolid, senduid and url. The url key is the notice
     * endpoint.
     */
    private HashMap<String,String> hs;
    private OnTaskCompletedListener listener;
    private Context mContext;

    private Dialog dialog;
    /*
    * 图片路径名
    * */
    private List<String> imgPathList;
    /*
    * 发送者id，图片上传时需要此id
    * */
    private String teacherid;

    private ArrayList<String> classIdList;

    private static final String FLAG = "flag";
    /*Json转换的键值*/
    private static final String SEND_ID = "senduid";
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String CLASS = "class";
    private static final String SCHOOL_ID = "schoolid";

    public NoticePostTask(Context context, List<String> imgPathList, HashMap<String,String> hs, OnTaskCompletedListener listener,ArrayList<String> classIdList){
        this.mContext = context;
        this.imgPathList = imgPathList;
        this.listener = listener;
        this.hs = hs;
        this.classIdList = classIdList;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created on the main thread before doInBackground and is dismissed in
        // onPostExecute.
        dialog = DIYAlertDialogs.createLoadingDialog(mContext,"通知发送中...");
    }

    @Override
    protected Boolean doInBackground(String... params) {
        //网络请求结果
        String temp = "";
        boolean result = false;
        //通过发送文本数据到服务器，返回一个通知id，为后续图片上传做准备
        String noticeid = "";
        // The final request body has the shape
        // {"notice":{"title":…,"content":…,"schoolid":…,"class":[ids],"senduid":…,"department":[],"type":101}}.
        JSONObject jsonObject = new JSONObject();
        try {
            /*
            * 告诉服务器这次上传文本数据
            * */
            jsonObject.put(TITLE, hs.get("title"));
            jsonObject.put(CONTENT, hs.get("content"));
            jsonObject.put(SCHOOL_ID, hs.get("schoolid"));
            JSONArray jsonArray = new JSONArray();
            for (int i=0;i<classIdList.size();i++){
                jsonArray.put(classIdList.get(i));
            }
            jsonObject.put(CLASS,jsonArray);
            jsonObject.put(SEND_ID, hs.get("senduid"));
            JSONArray department = new JSONArray();
            jsonObject.put("department",department);
            jsonObject.put("type",101);
            teacherid = hs.get("senduid");
            //将表单数据打包
            JSONObject object = new JSONObject();
            object.put("notice",jsonObject);
            //发送请求
            temp = HttpRequestUtil.postRequest(hs.get("url"), object);
            // An empty response means the request failed, so no images are sent.
            if (temp.equals("")) {
                return false;
            }
            JSONObject response = new JSONObject(temp);
            int status = response.getInt("state");
            JSONArray arr = null;
            // Any state other than 200 leaves result false, which skips the image loop.
            if (status == 200) {
                result = true;
                arr = response.getJSONArray("state_data");
            }
            //获取到通知id
            if (arr != null) {
                // The first element of state_data is the new notice ID that links the images to
                // this notice.
                noticeid = arr.getString(0);
            }
            /*尚未上传成功的图片数*/
            int size = imgPathList.size();
            //逐个发送图片
            if (result) {
                // The size counter goes down once per successful upload. For example, three images
                // with two successes leave size at 1, and the task reports failure. An empty image
                // list leaves size at 0, so the task succeeds.
                for (int i = 0; i < imgPathList.size(); i++) {
                    //图片存储路径
                    String imgPath = imgPathList.get(i);
                    // This local map shadows the field hs. It only holds the upload form fields.
                    HashMap<String, String> hs = new HashMap<String,String>();
                    hs.put("type", "notice");
                    hs.put("teacherid", teacherid);
                    hs.put("id", noticeid);
                    String imgUrl = Globals.DOMAIN + "/index.php?r=webInterface/multimedia";
                    //图片上传
                    String uploadResult = HttpRequestUtil.postRequestForFile(imgUrl,
                            imgPath, "jpg", "notice", hs);
                    //服务器返回的上传信息
                    JSONObject jsonObject2 = new JSONObject(uploadResult);
                    // If the "success" key is missing, the exception ends the loop and the task
                    // reports failure.
                    if (jsonObject2.getBoolean("success")) {
                        size--;
                    }
                }
                if (size != 0) {
                    result = false;
                }
            }
        } catch (JSONException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The dialog is dismissed first, so it closes on both success and failure.
        dialog.dismiss();
        if (aBoolean){
            UtilsToast.showLongToast(mContext,"发送成功");
            // The listener is called only on success, and only the action carries meaning, since
            // the string is empty.
            listener.onTaskCompleted(Globals.TaskCompeleteAction.POST_NOTICE,"");
        }else {
            UtilsToast.showLongToast(mContext, "发送失败");
        }
    }
}
