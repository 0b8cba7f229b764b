/*
 * Maps an Apk to and from the installed table, and out to JSON, using the ForceList row layout
 * without the ipconfig and crc32 columns. parseCursor and makeContentValue mirror each other over
 * the ten TABLE_COLUMN names, converting update_time with Utils.parseDate and Utils.formatter. The
 * JSON side only writes; nothing here reads JSON back, and the column names double as JSON keys.
 */
package com.example.chinaunicomwjx.MDMModel.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.chinaunicomwjx.MDMModel.MDMUtils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstalledAPK
{
    public static final String DEFAULT_DB_DATE = "1970-11-11 11:11:11";

    /**
     * TABLE_COLUMN captures these non-final names when the class loads, so reassigning one later
     * desynchronises the projection from the lookups.
     */
    public static String TABLE_NAME = "installed";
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

    public static String[] TABLE_COLUMN =
            new String[] { APK_ID, APK_PATH, APK_NAME, PACKAGE_NAME,
                    DESCRIPTION, SIZE, SOURCE, VERSION, UPDATE_TIME, THUMBNAIL };

    /**
     * Returns null for a null or empty cursor. An unmoved cursor (position -1) is put on row 0,
     * and any other position is read as it stands. Columns are found by name, so the query must
     * select every TABLE_COLUMN entry.
     */
    public static Apk parseCursor(Cursor cursor)
    {
        Apk oApk = null;
        if (null == cursor || 0 == cursor.getCount())
        {
            return oApk;
        }

        if (-1 == cursor.getPosition())
        {
            cursor.moveToFirst();
        }
        oApk = new Apk();
        oApk.apk_id = cursor.getString(cursor.getColumnIndex(APK_ID));
        oApk.apk_path = cursor.getString(cursor.getColumnIndex(APK_PATH));
        oApk.apk_name = cursor.getString(cursor.getColumnIndex(APK_NAME));
        oApk.package_name = cursor.getString(cursor.getColumnIndex(PACKAGE_NAME));
        oApk.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION));
        oApk.size = cursor.getString(cursor.getColumnIndex(SIZE));
        oApk.source = cursor.getString(cursor.getColumnIndex(SOURCE));
        oApk.version = cursor.getString(cursor.getColumnIndex(VERSION));
        oApk.update_time = Utils.parseDate(cursor.getString(cursor.getColumnIndex(UPDATE_TIME)));
        oApk.thumbnail = cursor.getString(cursor.getColumnIndex(THUMBNAIL));
        return oApk;
    }

    /**
     * Writes the same ten names parseCursor reads, so a stored row parses back into the same
     * fields.
     */
    public static ContentValues makeContentValue(Apk oApk)
    {
        ContentValues values = new ContentValues();

        values.put(APK_ID, oApk.apk_id);
        values.put(APK_PATH, oApk.apk_path);
        values.put(APK_NAME, oApk.apk_name);
        values.put(PACKAGE_NAME, oApk.package_name);
        values.put(DESCRIPTION, oApk.description);
        values.put(SIZE, oApk.size);
        values.put(SOURCE, oApk.source);
        values.put(VERSION, oApk.version);
        values.put(UPDATE_TIME, Utils.formatter(oApk.update_time));
        values.put(THUMBNAIL, oApk.thumbnail);
        return values;
    }


    /**
     * Unlike ForceList.toJsonObject, update_time is put as the field's object itself rather than
     * through Utils.formatter, so its JSON value is whatever org.json makes of that object, not
     * the database text form. org.json drops any key whose value is null.
     */
    public static JSONObject toJsonObject(Apk oApk)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put(APK_ID, oApk.apk_id);
            jsonObject.put(APK_PATH, oApk.apk_path);
            jsonObject.put(APK_NAME, oApk.apk_name);
            jsonObject.put(PACKAGE_NAME, oApk.package_name);
            jsonObject.put(DESCRIPTION, oApk.description);
            jsonObject.put(SIZE, oApk.size);
            jsonObject.put(SOURCE, oApk.source);
            jsonObject.put(VERSION, oApk.version);
            jsonObject.put(UPDATE_TIME, oApk.update_time);
            jsonObject.put(THUMBNAIL, oApk.thumbnail);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Repeats the toJsonObject mapping inline for each Apk in list order, so both need the same
     * edits; an element whose puts throw is skipped, since the array put comes last.
     */
    public static JSONArray toJsonArray(ArrayList<Apk> oApks)
    {
        JSONArray jsonObjects = new JSONArray();
        Iterator it = oApks.iterator();
        while (it.hasNext())
        {
            JSONObject jsonObject = new JSONObject();
            Apk oApk = (Apk) it.next();
            try
            {
                jsonObject.put(APK_ID, oApk.apk_id);
                jsonObject.put(APK_PATH, oApk.apk_path);
                jsonObject.put(APK_NAME, oApk.apk_name);
                jsonObject.put(PACKAGE_NAME, oApk.package_name);
                jsonObject.put(DESCRIPTION, oApk.description);
                jsonObject.put(SIZE, oApk.size);
                jsonObject.put(SOURCE, oApk.source);
                jsonObject.put(VERSION, oApk.version);
                jsonObject.put(UPDATE_TIME, oApk.update_time);
                jsonObject.put(THUMBNAIL, oApk.thumbnail);
                jsonObjects.put(jsonObject);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return jsonObjects;
    }
}
