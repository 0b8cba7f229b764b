/*
 * Builds the class-based contact groups for the current user. It reads the class list held in
 * MyApp, posts the distinct class ids to the server, and turns each returned class into a
 * GroupFriends holding its teachers and, for a teacher user, its parents. The parsed list is
 * stored back on MyApp, so a later run that finds a list already set returns it at once without a
 * request. The background result string is the only link between the two threads: onPostExecute
 * reports "ok" to the listener and shows a toast for anything else.
 */
package com.example.chinaunicomwjx.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.Friend;
import com.example.chinaunicomwjx.model.GroupFriends;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsTask extends AsyncTask<String, Void, String> {
    private OnTaskCompletedListener listener;
    private Context mContext;
    private MyApp mApp;
    /**
     * Result list: either the list cached on MyApp or one built from the server response.
     */
    private List<GroupFriends> group_Friends = new ArrayList<>();
    /**
     * Maps each distinct class id string to its display name. It is filled while duplicates are
     * dropped and read back when naming each returned group.
     */
    private HashMap<String, String> class_list = new HashMap<>();
    private String url = Globals.DOMAIN
            + "index.php?r=webInterface/getclassfreinds";

    public GetFriendsTask(MyApp mApp, Context mContext,
                          OnTaskCompletedListener listener) {
        this.mApp = mApp;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {

        // Any non-null cached list, even an empty one, skips the request entirely.
        if (mApp.getGroup_Friends() != null) {
            group_Friends = mApp.getGroup_Friends();
            return "ok";
        }
        int[] classArr;
        JSONArray classArray = mApp.getRenk_classList();
        int classLenth = classArray.length();
        classArr = new int[classLenth];
        List<Integer> sendIdList = new ArrayList<Integer>();
        try {
            // Ids are collected in first-seen order with duplicates dropped. For ids "3","5","3"
            // the post carries [3,5], and class_list keeps the name from the first "3". Each id
            // must be a numeric string for parseInt, and the duplicate check is a linear scan of
            // the ids kept so far.
            for (int i = 0; i < classLenth; i++) {
                JSONObject jsonObject = classArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("name");
                // An empty class name is replaced with a fixed placeholder text before it is
                // stored.
                if ("".equals(name)) {
                    name = "该班级不存在";
                }
                classArr[i] = Integer.parseInt(id);
                boolean flag = false;
                for (int j = 0; j < sendIdList.size(); j++) {
                    if (classArr[i] == sendIdList.get(j)) {
                        flag = true;
                    }
                }
                if (!flag) {
                    sendIdList.add(classArr[i]);
                    class_list.put(id, name);
                }
            }

            JSONObject postJsonObject = new JSONObject();
            JSONArray classjsonArray = new JSONArray();
            for (int j = 0; j < sendIdList.size(); j++) {
                classjsonArray.put(sendIdList.get(j));
            }
            // The request body takes the form {"clsid":[3,5]}.
            postJsonObject.put("clsid", classjsonArray);

            String data = HttpRequestUtil.postRequest(url, postJsonObject);
            // A null or empty response skips parsing and falls through to the empty return, which
            // onPostExecute treats as failure.
            if (!TextUtils.isEmpty(data)) {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    URL url = null;
                    try {

                        url = new URL(Globals.DOMAIN);

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    // The group name must be looked up with the bare id before classid is
                    // rewritten below, because class_list is keyed by the bare id.
                    String classid = jsonObject.getString("id");
                    String groupName = class_list.get(classid);
                    // Group ids are prefixed with the host of Globals.DOMAIN and an underscore, so
                    // class "3" becomes "<host>_3".
                    classid = url.getHost() + "_" + jsonObject.getString("id");
                    ArrayList<Friend> friends = new ArrayList<Friend>();
                    // Parents are listed only for a teacher user, so a non-teacher's groups hold
                    // teachers alone. The "parents" value must parse as a JSON array, or the
                    // JSONException ends the whole run with nothing cached.
                    if (mApp.getIsTeacher() == 1) {
                        JSONArray parientsArray = new JSONArray(
                                jsonObject.get("parents").toString());
                        for (int j = 0; j < parientsArray.length(); j++) {
                            JSONObject friendJO = parientsArray.getJSONObject(j);
                            if (mApp.getIsTeacher() == 0
                                    && mApp.getMobile().equals(
                                    friendJO.getString("mobile"))) {
                            } else {
                                Friend friend = new Friend();
                                // Each parent is keyed by mobile number and gets a fixed suffix
                                // appended to the name; "pname" is required as well.
                                friend.setfId(friendJO.getString("mobile"));
                                friend.setfName(friendJO.getString("name") + "家长");
                                friend.setfPname(friendJO.getString("pname"));
                                if (friendJO.has("headimg")) {
                                    if (!"".equals(friendJO.getString("headimg")) && !"null".equals(friendJO.getString("headimg")) && !"http://".equals(friendJO.getString("headimg"))) {
                                        friend.setPortrait(friendJO.getString("headimg"));
                                    } else {
                                        friend.setPortrait(Globals.DOMAIN
                                                + "/images/boy.png");
                                    }
                                } else {
                                    friend.setPortrait(Globals.DOMAIN
                                            + "/images/boy.png");
                                }
                                friend.setIsTeacher(0);
                                friends.add(friend);
                            }
                        }
                    }
                    // Every returned class must carry a "teacher" array; its absence throws
                    // JSONException and nothing is cached.
                    JSONArray teachersArray = new JSONArray(
                            jsonObject.get("teacher").toString());
                    for (int j = 0; j < teachersArray.length(); j++) {
                        JSONObject friendJO = teachersArray.getJSONObject(j);
                        // A teacher user is not listed in their own groups: the entry whose mobile
                        // matches the user's own is skipped.
                        if (mApp.getIsTeacher() == 1
                                && mApp.getMobile().equals(
                                friendJO.getString("mobile"))) {

                        } else {
                            Friend friend = new Friend();
                            friend.setfId(friendJO.getString("mobile"));
                            friend.setfName(friendJO.getString("name") + "老师");
                            if (friendJO.has("headimg")) {
                                if (!"".equals(friendJO.getString("headimg")) && !"null".equals(friendJO.getString("headimg")) && !"http://".equals(friendJO.getString("headimg"))) {
                                    friend.setPortrait(friendJO
                                            .getString("headimg"));
                                } else {
                                    friend.setPortrait(Globals.DOMAIN
                                            + "/images/tman.png");
                                }
                            } else {
                                friend.setPortrait(Globals.DOMAIN
                                        + "/images/tman.png");
                            }
                            friends.add(friend);
                        }
                    }
                    String group_portrait = "http://lt.campus.example/images/group_class.png";
                    GroupFriends groupFriends = new GroupFriends(classid,
                            friends, groupName, group_portrait);
                    group_Friends.add(groupFriends);

                }
                // The list is stored once every group has parsed; a group that fails leaves
                // nothing cached. An empty JSON array still returns "ok", with no groups.
                mApp.setGroup_Friends(group_Friends);
                return "ok";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        // Any result other than "ok", including a JSON error or an empty response, ends in the
        // failure toast, and the listener is not called.
        if (result.equals("ok")) {
            listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_FRIENDS, "");
        } else {
            Toast.makeText(mContext, "获取好友信息失败", Toast.LENGTH_LONG).show();
        }
    }

}
