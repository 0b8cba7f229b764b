/*
 * Maps an Apk to and from a row of the white_list table with the same ten columns as InstalledAPK.
 * parseCursor reads by column name what makeContentValue writes, with update_time stored as text
 * via Utils.formatter and read back through Utils.parseDate. All members are static and there is
 * no JSON side.
 */
package com.example.chinaunicomwjx.MDMModel.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.chinaunicomwjx.MDMModel.MDMUtils.Utils;

public class WhiteList
{
    public static final String DEFAULT_DB_DATE = "1970-11-11 11:11:11";

    /**
     * TABLE_COLUMN copies these non-final names at class load, so later reassignment would make
     * the projection and the lookups disagree.
     */
    public static String TABLE_NAME = "white_list";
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
     * Returns null for a null or empty cursor; otherwise it reads the current row, first moving an
     * unmoved cursor (position -1) to row 0. Every TABLE_COLUMN name must be in the query, since
     * each is looked up by name.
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
     * Puts the ten column values under the names parseCursor reads, so a written row round-trips
     * to the same fields.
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

}
