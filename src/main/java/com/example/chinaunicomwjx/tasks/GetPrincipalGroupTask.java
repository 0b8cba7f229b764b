/*
 * Builds principal contact groups from a JSON array string given at construction. For each group
 * it requests that group's member list from the server, using the school id of the logged-in
 * teacher and the group type, and turns the members into Friend entries. The completed list is
 * handed to MyApp. The listener receives "success" or an error text under GET_PRINCIPAL_GROUP.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.Friend;
import com.example.chinaunicomwjx.model.GroupFriends;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取校长群组通讯录信息
 */
public class GetPrincipalGroupTask extends AsyncTask<String, Void, String> {

    private MyApp myApp;
    private Context mContext;
    private Dialog dialog;
    private String groupString;
    private OnTaskCompletedListener listener;
    /**
     * Passed through unchanged to APIs.getDepartmetList for every group request.
     */
    private int groupType;
    private List<GroupFriends> group_Friends = new ArrayList<>();

    public GetPrincipalGroupTask(OnTaskCompletedListener listener, Context mContext, String groupString, int groupType, MyApp myApp) {
        this.listener = listener;
        this.mContext = mContext;
        this.groupString = groupString;
        this.groupType = groupType;
        this.myApp = myApp;
    }

    @Override
    protected void onPreExecute() {
        // Failures in dialog creation are swallowed. The dialog then stays null, and the later
        // dismiss call throws a NullPointerException, which its own catch absorbs.
        try {
            dialog = DIYAlertDialogs.createLoadingDialog(mContext, "信息获取中...");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String result;
        // An empty or null group string fails at once, without any request.
        if ("".equals(groupString) || groupString == null) {
            result = "群组信息获取失败";
        } else {
            try {
                JSONArray jsonArray = new JSONArray(groupString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    GroupFriends groupFriends = new GroupFriends();
                    groupFriends.setGroupid(jsonObject.getString("id"));
                    groupFriends.setGroupname(jsonObject.getString("name"));
                    groupFriends.setPortrait("http://lt.campus.example/images/group_function.png");
                    // One blocking GET per group, made in sequence. A missing "schoolid" on the
                    // teacher JSON throws into the outer catch.
                    String url = APIs.getDepartmetList(myApp.getJsonTeacher().getString("schoolid"), jsonObject.getString("id"), groupType);
                    String s = HttpRequestUtil.getRequest(url);
                    try {
                        // A reply that is not a JSON array, or a member lacking mobile, name or
                        // headimg, ends the whole task with an error. In that case nothing is
                        // stored on MyApp, not even groups already fetched.
                        JSONArray jsonArrayFriend = new JSONArray(s);
                        ArrayList<Friend> friends = new ArrayList<>();
                        for (int j = 0; j < jsonArrayFriend.length(); j++) {
                            JSONObject jsonObjectFriend = jsonArrayFriend.getJSONObject(j);
                            Friend friend = new Friend();
                            friend.setfId(jsonObjectFriend.getString("mobile"));
                            friend.setfName(jsonObjectFriend.getString("name") + "老师");
                            if (!"".equals(jsonObjectFriend.getString("headimg")) && !"null".equals(jsonObjectFriend.getString("headimg")) && !"http://".equals(jsonObjectFriend.getString("headimg"))) {
                                friend.setPortrait(jsonObjectFriend.getString("headimg"));
                            } else {
                                friend.setPortrait(Globals.DOMAIN + "/images/tman.png");
                            }
                            friends.add(friend);
                        }
                        groupFriends.setFriends(friends);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "数据解析错误";
                    }
                    group_Friends.add(groupFriends);
                }
                // Reached only after every group has parsed, so MyApp never receives a partial
                // list from this task.
                myApp.setGroup_Friends(group_Friends);
                result = "success";
            } catch (JSONException e) {
                e.printStackTrace();
                result = "数据解析出错";
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // The listener always runs, with "success" or one of the error texts; callers tell them
        // apart by comparing the string.
        listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_PRINCIPAL_GROUP, result);
    }
}
