/*
 * Maps Apk objects to and from rows of the black_list table and to JSON. The same column-name
 * constants serve as cursor columns, ContentValues keys and JSON keys, so storage and JSON stay
 * aligned. update_time goes through Utils.formatter and Utils.parseDate for the database but is
 * put into JSON as the Date itself. ipconfig, md5, crc32 and fisrt_install_time are not carried by
 * any of these mappings.
 */
package com.example.chinaunicomwjx.MDMModel.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.chinaunicomwjx.MDMModel.MDMUtils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackList {
    public static String TABLE_NAME = "black_list";
    public static String APK_ID = "apk_id";
    public static String SOURCE = "source";
    public static String VERSION = "version";
    public static String APK_PATH = "apk_path";
    public static String THUMBNAIL = "thumbnail";
    public static String APK_NAME = "apk_name";
    public static String PACKAGE_NAME = "package_name";
    public static String DESCRIPTION = "description";
    public static String SIZE = "size";
    public static String UPDATE_TIME = "update_time";
    /**
     * These are the ten columns parseCursor reads by name. A query projection that leaves one out
     * makes getColumnIndex return -1 for it.
     */
    public static String[] TABLE_COLUMN = new String[]{
            APK_ID,
            APK_PATH,
            APK_NAME,
            PACKAGE_NAME,
            DESCRIPTION,
            SIZE,
            SOURCE,
            VERSION,
            UPDATE_TIME,
            THUMBNAIL
    };


    /**
     * Holds the same value as Utils.DEFAULT_DB_DATE, and makeContentValue uses Utils' copy through
     * Utils.formatter.
     */
    public static final String DEFAULT_DB_DATE = "1970-11-11 11:11:11";
    public static Apk parseCursor(Cursor cursor) {
        // Returns null for a null or empty cursor, so callers must null-check before using the
        // result.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }

        // Only a cursor still before its first row, as a fresh query leaves it, is moved.
        // Otherwise the current row is read, so a caller can loop with moveToNext and call this
        // for each row. The cursor is not closed here.
        if (-1 == cursor.getPosition()) {
            cursor.moveToFirst();
        }

        Apk apk = new Apk();
        apk.apk_id = cursor.getString(cursor.getColumnIndex(APK_ID));
        apk.apk_path = cursor.getString(cursor.getColumnIndex(APK_PATH));
        apk.apk_name = cursor.getString(cursor.getColumnIndex(APK_NAME));
        apk.package_name = cursor.getString(cursor.getColumnIndex(PACKAGE_NAME));
        apk.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION));
        apk.size = cursor.getString(cursor.getColumnIndex(SIZE));
        apk.source = cursor.getString(cursor.getColumnIndex(SOURCE));
        apk.version = cursor.getString(cursor.getColumnIndex(VERSION));
        // A null or unparseable stored time becomes epoch through Utils.parseDate.
        apk.update_time = Utils.parseDate(cursor.getString(cursor.getColumnIndex(UPDATE_TIME)));
        apk.thumbnail = cursor.getString(cursor.getColumnIndex(THUMBNAIL));
     return apk;
    }
    public static ContentValues makeContentValue(Apk apk){
        ContentValues contentValue = new ContentValues();
        contentValue.put(APK_ID,apk.apk_id);
        contentValue.put(APK_PATH,apk.apk_path);
        contentValue.put(APK_NAME,apk.apk_name);
        contentValue.put(PACKAGE_NAME,apk.package_name);
        contentValue.put(DESCRIPTION,apk.description);
        contentValue.put(SIZE,apk.size);
        contentValue.put(SOURCE,apk.source);
        contentValue.put(VERSION,apk.version);
        // A null update_time is stored as DEFAULT_DB_DATE, and other null fields go in as null
        // values.
        contentValue.put(UPDATE_TIME,Utils.formatter(apk.update_time));
        contentValue.put(THUMBNAIL,apk.thumbnail);
        return contentValue;
    }

    public static JSONObject toJsonObject(Apk target){
        JSONObject jsonObject = new JSONObject();
        // A JSONException stops the remaining puts, and the object is returned partly filled. Null
        // fields leave their key out, because put with a null value removes the key.
        try {
            jsonObject.put(APK_ID,target.apk_id);
            jsonObject.put(APK_PATH,target.apk_path);
            jsonObject.put(APK_NAME,target.apk_name);
            jsonObject.put(PACKAGE_NAME,target.package_name);
            jsonObject.put(DESCRIPTION,target.description);
            jsonObject.put(SIZE,target.size);
            jsonObject.put(SOURCE,target.source);
            jsonObject.put(VERSION,target.version);
            jsonObject.put(UPDATE_TIME,target.update_time);
            jsonObject.put(THUMBNAIL,target.thumbnail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONArray toJsonArray(ArrayList<Apk> target){
        JSONArray jsonArray = new JSONArray();
        for (Apk apk : target
                ) {
            JSONObject jsonObject = new JSONObject();
            // This is the same mapping as toJsonObject, done inline. If any put throws, that Apk's
            // object is never added to the array.
            try {
                jsonObject.put(APK_ID,apk.apk_id);
                jsonObject.put(APK_PATH,apk.apk_path);
                jsonObject.put(APK_NAME,apk.apk_name);
                jsonObject.put(PACKAGE_NAME,apk.package_name);
                jsonObject.put(DESCRIPTION,apk.description);
                jsonObject.put(SIZE,apk.size);
                jsonObject.put(SOURCE,apk.source);
                jsonObject.put(VERSION,apk.version);
                jsonObject.put(UPDATE_TIME,apk.update_time);
                jsonObject.put(THUMBNAIL,apk.thumbnail);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }
}
