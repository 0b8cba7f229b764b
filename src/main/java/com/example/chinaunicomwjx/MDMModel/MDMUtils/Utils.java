/*
 * Static helpers for random scheduling delays, date parsing and formatting in the "yyyy-MM-dd
 * HH:mm:ss" pattern, space-joining strings, building IDs and wrapping ids as JSON objects. Parsing
 * and formatting share the single DB_DATE_FORMATTER. Null or bad input falls back to epoch or to
 * DEFAULT_DB_DATE instead of throwing.
 */
package com.example.chinaunicomwjx.MDMModel.MDMUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static long getRandomPolicyDelay(long delayTime,long minTime){
        // For example, with delayTime 10000 and minTime 2000, a random draw of 0.1 gives 1000,
        // which is below 2000. That is replaced by 2000 plus up to 1000, so results fall in [2000,
        // 3000) or in [2000, 10000).
        long num = (long) (Math.random()*delayTime);
        if(num< minTime)
            num = (long) (minTime + (minTime*Math.random())/2);
        return num;
    }

    public static final String DEFAULT_DB_DATE = "1970-11-11 11:11:11";
    public static final DateFormat DB_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static void isEmpty(Object obj){
    }


    public static final Date parseDate(String dateString) {
        try {
            // A null string or one that does not match the pattern yields epoch time (Date(0)),
            // not DEFAULT_DB_DATE.
            return (dateString != null ? DB_DATE_FORMATTER.parse(dateString) : new Date(0));
        } catch (ParseException ex) {
            return new Date(0);
        }
    }

    public static final String formatter(Date date){
        return date== null?DEFAULT_DB_DATE:DB_DATE_FORMATTER.format(date);

    }

    public static String StringArrayToString(String[] value){
        String result = "";
        if(value!=null) {
            for (String temp : value
                    ) {
                // Each non-empty element gets a leading space, so ["a", null, "b"] becomes " a b";
                // a null or empty array gives "".
                if (temp != null && !"".equals(temp))
                    result = result + " " + temp;
            }
        }
        return  result;
    }

    public static boolean isEmpty(String object) {
        return object == null || object.toString().equals("");
    }

    public static String safeTimeString(String time){
        return time == null ?DEFAULT_DB_DATE:time;
    }

    public static long generateAPKID(int user_id){
        // user_id fills the high 32 bits and the current Unix second count fills the low part;
        // e.g. user 5 at second 1000000 gives 21474836480 + 1000000 = 21475836480.
        long t =((long) user_id <<32);
        long res =((int)((System.currentTimeMillis()/1000)&(0xffffffff)))+t;
        return  res;
    }

    public static JSONArray strings2JsonArray(ArrayList<String> ids) {
        JSONArray arr = new JSONArray();
        for (String id :ids
             ) {
            // Each id becomes its own {"id": id} object; an empty list yields an empty array.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", id);
                arr.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr;
    }
}
