/*
 * Uploads a local JPEG as an account's head image to a URL the caller chooses, in the background,
 * and passes the server reply to a listener tagged POST_IMAGE. The one form field's name and value
 * come from the constructor, so the same task serves both parent and teacher accounts. The loading
 * dialog is shown in onPreExecute and dismissed in onPostExecute before the listener runs, with no
 * exception handling around either.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;

import java.util.HashMap;

public class UploadAccountImageTask extends AsyncTask<String, Integer, String> {


    private Context mContext;
    private Dialog dialog;
    private OnTaskCompletedListener listener;
    /**
     * header_key is the form field name and id its value; url is the endpoint and imgUrl the local
     * file path.
     */
    private String header_key, id, url, imgUrl;

    public UploadAccountImageTask(Context context,
                                  OnTaskCompletedListener listener, String header_key,
                                  String id, String imgUrl, String url) {
        this.mContext = context;
        this.listener = listener;
        this.header_key = header_key;
        this.id = id;
        this.imgUrl = imgUrl;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        dialog = DIYAlertDialogs.createLoadingDialog(mContext, "图片上传中...");
    }


    @Override
    protected String doInBackground(String... params) {
        String imageUrl = this.imgUrl;
        HashMap<String, String> hs = new HashMap<>();

        // Only this single field is sent with the file, which goes under the part name
        // "headimage".
        hs.put(header_key, id);

        String imageResult = HttpRequestUtil.postRequestForFile(url, imageUrl,
                "jpg", "headimage", hs);

        return imageResult;
    }

    @Override
    protected void onPostExecute(String result) {


        // Dismissing before the callback means the listener never runs with the dialog still on
        // screen.
        dialog.dismiss();

        listener.onTaskCompleted(Globals.TaskCompeleteAction.POST_IMAGE, result);

    }


}
