/*
 * Downloads a JSON array of lesson records and reshapes it into a timetable grid in a map owned by
 * the caller. The first pass fills the private map hs, keyed by lesson and then by week, and
 * records the highest lesson and week numbers. The second pass walks every lesson row and week
 * column up to those maxima. It appends one string per cell to the caller's sortedHs lists, using
 * a single space where a cell is empty. The caller reads the grid and the getMaxWeek/getMaxLesson
 * values after the listener receives GET_SYLLABUS.
 */
package com.example.chinaunicomwjx.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilsToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSyllabusTask extends AsyncTask<String, View, Boolean> {
    private OnTaskCompletedListener listener;
    private Context mContext;
    /**
     * Filled in place on the worker thread, so the caller keeps the same map and reads it once the
     * listener fires.
     */
    private HashMap<Integer, List<String>> sortedHs;
    private int maxWeek;
    private int maxLesson;

    public GetSyllabusTask(HashMap<Integer, List<String>> sortedHs, OnTaskCompletedListener listener, Context context) {
        this.sortedHs = sortedHs;
        this.listener = listener;
        this.mContext = context;
    }

    /*
    * 在子线程中运行,专门用于执行耗时的网络任务
    * */
    @Override
    protected Boolean doInBackground(String... params) {
        String result = HttpRequestUtil.getRequest(params[0]);
        if (TextUtils.isEmpty(result)){
            return false;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            int tempMaxWeek = 0;
            int tempMaxLesson = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The class and school values are discarded, but a record missing either key
                // throws JSONException, and the whole task then returns false.
                jsonObject.getString(CLAZZ);
                jsonObject.getString(SCHOOL);
                int lesson = jsonObject.getInt(LESSON);
                int week = jsonObject.getInt(WEEK);
                String course = jsonObject.getString(COURSE);
                if (week > tempMaxWeek){
                    tempMaxWeek = week;
                }
                if (lesson > tempMaxLesson){
                    tempMaxLesson = lesson;
                }
                // Two records for the same lesson and week overwrite each other, so the later
                // course wins.
                if (hs.containsKey(lesson)) {
                    hs.get(lesson).put(week, course);
                } else {
                    HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
                    hashMap.put(week, course);
                    hs.put(lesson, hashMap);
                }
            }
            // These values are valid only after doInBackground finishes, so read them after the
            // listener callback.
            setMaxWeek(tempMaxWeek);//将周数转换为全局变量
            setMaxLesson(tempMaxLesson);//将节课转换为全局变量
            // For example, records (lesson 1, week 2, "Math") and (lesson 2, week 1, "Art") give
            // row 1 as [" ", "Math"] and row 2 as ["Art", " "]. Lesson and week numbers start at
            // 1, so a value of 0 never reaches the grid.
            for (int i = 1; i <= tempMaxLesson; i++) {
                for (int j = 1; j <= tempMaxWeek; j++) {
                    // Rows are appended to, so any lists already in sortedHs keep their earlier
                    // entries ahead of the new cells.
                    if (sortedHs.containsKey(i)) {
                        if (!hs.containsKey(i) || !hs.get(i).containsKey(j)) {
                            sortedHs.get(i).add(" ");
                        } else {
                            sortedHs.get(i).add(hs.get(i).get(j));
                        }
                    } else {
                        List<String> arr = new ArrayList<String>();
                        if (!hs.containsKey(i) || !hs.get(i).containsKey(j)) {
                            arr.add(" ");
                        }else {
                            arr.add(hs.get(i).get(j));
                        }
                        sortedHs.put(i, arr);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /*
    * 在主线程中运行,负责处理doInBackground中所返回的结果
    * */
    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (aBoolean) {
            // No data travels in the string, because the result lives in sortedHs and the max
            // getters.
            listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_SYLLABUS, "");
        }else {
            UtilsToast.showShortToast(mContext,"获取课程表失败");
        }
    }

    public int getMaxWeek() {
        return maxWeek;
    }

    public void setMaxWeek(int maxWeek) {
        this.maxWeek = maxWeek;
    }

    public int getMaxLesson() {
        return maxLesson;
    }

    public void setMaxLesson(int maxLesson) {
        this.maxLesson = maxLesson;
    }

    /**
     * Lesson number, then week number, then course name. The map is filled only by the first pass
     * of doInBackground.
     */
    private HashMap<Integer, HashMap<Integer, String>> hs = new HashMap<Integer, HashMap<Integer,String>>();
    private static final String CLAZZ = "class";
    private static final String SCHOOL = "school";
    private static final String LESSON = "lesson";
    private static final String WEEK = "week";
    private static final String COURSE = "course";
}
