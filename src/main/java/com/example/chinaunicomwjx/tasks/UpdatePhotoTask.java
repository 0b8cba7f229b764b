/*
 * Uploads one JPEG from a local path to the album-photo endpoint in the background, with the
 * teacher, class and album ids as form fields, and hands the raw server reply to a listener.
 * onPreExecute shows a loading dialog, doInBackground builds the field map and posts the file
 * through HttpRequestUtil, and onPostExecute dismisses the dialog and reports the reply tagged
 * PHOTO_POST_DATA. Arguments given to execute are ignored; every input comes from the constructor.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;

import java.util.HashMap;

public class UpdatePhotoTask extends AsyncTask<String, Integer, String> {
    private OnTaskCompletedListener listener;
    private Context mContext;
    private Dialog dialog;
    private String teacherId;
    private String classId;
    private String imgUrl;
    private String albumId;

    public UpdatePhotoTask(OnTaskCompletedListener listener,
                           Context context, String teacherId, String classId,
                           String imgUrl, String albumId) {
        this.listener = listener;
        this.mContext = context;
        this.teacherId = teacherId;
        this.classId = classId;
        this.imgUrl = imgUrl;
        this.albumId = albumId;
    }

    @Override
    protected void onPreExecute() {
        try {
            // If building the dialog throws, the exception is only logged, dialog stays null and
            // the upload still runs.
            dialog = DIYAlertDialogs.createLoadingDialog(mContext, "提交中...");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected String doInBackground(String... params) {
        // The map becomes the multipart form fields; albumId goes out under the key "id", not
        // "albumid".
        HashMap<String, String> hs = new HashMap<>();
        hs.put("teacherid", teacherId);
        hs.put("id", albumId);
        hs.put("classid", classId);
        String url = APIs.postAlbumPhoto();


        String imageResult;

        imageResult = HttpRequestUtil.postRequestForFile(url,
                imgUrl, "jpg", "childphoto ", hs);

        return imageResult;
    }

    @Override
    protected void onPostExecute(String result) {

        // When dialog is null the NullPointerException is a RuntimeException and is caught here,
        // so the listener is still called.
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // The result is passed as is, and may be whatever HttpRequestUtil returns on a failed
        // request.
        listener.onTaskCompleted(Globals.TaskCompeleteAction.PHOTO_POST_DATA, result);

    }
}
