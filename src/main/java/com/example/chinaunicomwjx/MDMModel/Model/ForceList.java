/*
 * Maps an Apk between three forms for the force_list table: a database row (Cursor in,
 * ContentValues out), a JSON object and a JSON array. The same name constants serve as SQL column
 * names and as JSON keys, so a row and its JSON share field names. The database path carries
 * ipconfig and the crc32 column, and the JSON path carries neither. update_time goes out through
 * Utils.formatter and comes back through Utils.parseDate or Utils.DB_DATE_FORMATTER. All methods
 * are static and keep no state beyond the name constants.
 */
package com.example.chinaunicomwjx.MDMModel.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.chinaunicomwjx.MDMModel.MDMUtils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForceList
{
    /**
     * Date text that fromJson and fromJsonArray parse with Utils.DB_DATE_FORMATTER in the fallback
     * branch of their update_time check.
     */
    public static final String DEFAULT_DB_DATE = "1970-11-11 11:11:11";

    /**
     * These names are non-final statics, but TABLE_COLUMN copies their values once, when the class
     * loads, so reassigning one later would leave the projection and the lookups in parseCursor
     * and makeContentValue using different names.
     */
    public static String TABLE_NAME = "force_list";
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
    public static String IPCONFIG = "ipconfig";
    public static String CRC32 = "crc32";

    /**
     * Projection for this table: every column that parseCursor reads.
     */
    public static String[] TABLE_COLUMN =
            new String[] { APK_ID, APK_PATH, IPCONFIG, CRC32, APK_NAME, PACKAGE_NAME,
                    DESCRIPTION, SIZE, SOURCE, VERSION, UPDATE_TIME, THUMBNAIL };

    /**
     * Each column is found by name, so the query must select every entry of TABLE_COLUMN; their
     * order in the projection does not matter.
     */
    public static Apk parseCursor(Cursor cursor)
    {
        Apk oApk = null;
        // A null or empty cursor yields null, so callers must check the result before use.
        if (null == cursor || 0 == cursor.getCount())
        {
            return oApk;
        }

        // Position -1 means the cursor has not been moved yet; any other position is read as it
        // stands, so a caller looping with moveToNext gets one Apk per row.
        if (-1 == cursor.getPosition())
        {
            cursor.moveToFirst();
        }
        oApk = new Apk();
        oApk.apk_id = cursor.getString(cursor.getColumnIndex(APK_ID));
        oApk.apk_path = cursor.getString(cursor.getColumnIndex(APK_PATH));
        oApk.ipconfig = cursor.getString(cursor.getColumnIndex(IPCONFIG));
        // The crc32 column lands in the md5 field, and makeContentValue writes md5 back to crc32,
        // so the two stay paired across a round trip.
        oApk.md5 = cursor.getString(cursor.getColumnIndex(CRC32));
        oApk.apk_name = cursor.getString(cursor.getColumnIndex(APK_NAME));
        oApk.package_name = cursor.getString(cursor.getColumnIndex(PACKAGE_NAME));
        oApk.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION));
        oApk.size = cursor.getString(cursor.getColumnIndex(SIZE));
        oApk.source = cursor.getString(cursor.getColumnIndex(SOURCE));
        oApk.version = cursor.getString(cursor.getColumnIndex(VERSION));
        // update_time is stored as text and turned back into the field's type by Utils.parseDate,
        // the counterpart of Utils.formatter in makeContentValue.
        oApk.update_time = Utils.parseDate(cursor.getString(cursor.getColumnIndex(UPDATE_TIME)));
        oApk.thumbnail = cursor.getString(cursor.getColumnIndex(THUMBNAIL));
        return oApk;
    }

    /**
     * Puts all twelve TABLE_COLUMN values under the names parseCursor reads, so a row written from
     * these values parses back into the same fields.
     */
    public static ContentValues makeContentValue(Apk oApk)
    {
        ContentValues values = new ContentValues();

        values.put(APK_ID, oApk.apk_id);
        values.put(APK_PATH, oApk.apk_path);
        values.put(IPCONFIG, oApk.ipconfig);
        values.put(CRC32, oApk.md5);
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
     * Reads ten keys into a new Apk, never ipconfig or md5. All reads sit in one try, so the first
     * key getString cannot supply throws JSONException, which is printed and ends the reading, yet
     * the Apk is still returned. For example, an object without size gets apk_id through
     * description filled, while size, source, version, update_time and thumbnail stay as a new Apk
     * has them.
     */
    public static Apk fromJson(JSONObject jsonObject)
    {
        Apk oApk = new Apk();
        try
        {
            if (jsonObject.getString(APK_ID) == null)
            {
                oApk.apk_id = "0";
            }
            else
            {
                oApk.apk_id = jsonObject.getString(APK_ID);
            }
            if (jsonObject.getString(APK_PATH) == null)
            {
                oApk.apk_path = "";
            }
            else
            {
                oApk.apk_path = jsonObject.getString(APK_PATH);
            }
            if (jsonObject.getString(APK_NAME) == null)
            {
                oApk.apk_name = "";
            }
            else
            {
                oApk.apk_name = jsonObject.getString(APK_NAME);
            }
            if (jsonObject.getString(PACKAGE_NAME) == null)
            {
                oApk.package_name = "";
            }
            else
            {
                oApk.package_name = jsonObject.getString(PACKAGE_NAME);
            }
            if (jsonObject.getString(DESCRIPTION) == null)
            {
                oApk.description = "";
            }
            else
            {
                oApk.description = jsonObject.getString(DESCRIPTION);
            }

            if (jsonObject.getString(SIZE) == null)
            {
                oApk.size = "0";
            }
            else
            {
                oApk.size = jsonObject.getString(SIZE);
            }
            if (jsonObject.getString(SOURCE) == null)
            {
                oApk.source = "0";
            }
            else
            {
                oApk.source = jsonObject.getString(SOURCE);
            }
            if (jsonObject.getString(VERSION) == null)
            {
                oApk.version = "";
            }
            else
            {
                oApk.version = jsonObject.getString(VERSION);
            }
            if (jsonObject.getString(UPDATE_TIME) == null)
            {
                try
                {
                    oApk.update_time = Utils.DB_DATE_FORMATTER.parse(DEFAULT_DB_DATE);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // A date DB_DATE_FORMATTER cannot parse is caught here and not by the outer catch,
                // so update_time stays unset but thumbnail is still read.
                try
                {
                    oApk.update_time = Utils.DB_DATE_FORMATTER.parse(jsonObject.getString(UPDATE_TIME));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
            if (jsonObject.getString(THUMBNAIL) == null)
            {
                oApk.thumbnail = "";
            }
            else
            {
                oApk.thumbnail = jsonObject.getString(THUMBNAIL);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return oApk;
    }

    /**
     * Reads each element key by key, as fromJson does, but the try wraps a whole element and add
     * comes last. An element that throws JSONException is therefore dropped rather than added
     * half-filled: three objects where the second lacks version give a list of two. An element
     * that is not a JSONObject fails the cast with ClassCastException, which this catch does not
     * handle. Any change to the field mapping has to be made here and in fromJson alike.
     */
    public static ArrayList<Apk> fromJsonArray(JSONArray jsonObjects)
    {
        JSONObject item;
        ArrayList<Apk> apkList = new ArrayList<Apk>();
        for(int i = 0; i < jsonObjects.length(); i++)
        {
            try
            {
                item = (JSONObject) jsonObjects.get(i);
                Apk oApk = new Apk();
                if (item.getString(APK_ID) == null)
                {
                    oApk.apk_id = "0";
                }
                else
                {
                    oApk.apk_id = item.getString(APK_ID);
                }
                if (item.getString(APK_PATH) == null)
                {
                    oApk.apk_path = "";
                }
                else
                {
                    oApk.apk_path = item.getString(APK_PATH);
                }
                if (item.getString(APK_NAME) == null)
                {
                    oApk.apk_name = "";
                }
                else
                {
                    oApk.apk_name = item.getString(APK_NAME);
                }
                if (item.getString(PACKAGE_NAME) == null)
                {
                    oApk.package_name = "";
                }
                else
                {
                    oApk.package_name = item.getString(PACKAGE_NAME);
                }
                if (item.getString(DESCRIPTION) == null)
                {
                    oApk.description = "";
                }
                else
                {
                    oApk.description = item.getString(DESCRIPTION);
                }

                if (item.getString(SIZE) == null)
                {
                    oApk.size = "0";
                }
                else
                {
                    oApk.size = item.getString(SIZE);
                }
                if (item.getString(SOURCE) == null)
                {
                    oApk.source = "0";
                }
                else
                {
                    oApk.source = item.getString(SOURCE);
                }
                if (item.getString(VERSION) == null)
                {
                    oApk.version = "";
                }
                else
                {
                    oApk.version = item.getString(VERSION);
                }
                if (item.getString(UPDATE_TIME) == null)
                {
                    try
                    {
                        oApk.update_time = Utils.DB_DATE_FORMATTER.parse(DEFAULT_DB_DATE);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try
                    {
                        oApk.update_time = Utils.DB_DATE_FORMATTER.parse(item.getString(UPDATE_TIME));
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (item.getString(THUMBNAIL) == null)
                {
                    oApk.thumbnail = "";
                }
                else
                {
                    oApk.thumbnail = item.getString(THUMBNAIL);
                }
                // Reached only once every key has been read; a ParseException on the date does not
                // stop it.
                apkList.add(oApk);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return apkList;
    }

    /**
     * ipconfig and md5 are left out of the JSON. update_time is put through Utils.formatter as in
     * makeContentValue, so fromJson reads it back.
     */
    public static JSONObject toJsonObject(Apk oApk)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // org.json removes a key when its value is null, so a null field gives an object
            // without that key, and fromJson on it stops reading there.
            jsonObject.put(APK_ID, oApk.apk_id);
            jsonObject.put(APK_PATH, oApk.apk_path);
            jsonObject.put(APK_NAME, oApk.apk_name);
            jsonObject.put(PACKAGE_NAME, oApk.package_name);
            jsonObject.put(DESCRIPTION, oApk.description);
            jsonObject.put(SIZE, oApk.size);
            jsonObject.put(SOURCE, oApk.source);
            jsonObject.put(VERSION, oApk.version);
            jsonObject.put(UPDATE_TIME, Utils.formatter(oApk.update_time));
            jsonObject.put(THUMBNAIL, oApk.thumbnail);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds one object per Apk, in list order, with the same ten keys and date formatting as
     * toJsonObject, repeated inline, so both need the same edits. An element whose puts throw is
     * left out, because jsonObjects.put comes last in the try.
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
                jsonObject.put(UPDATE_TIME, Utils.formatter(oApk.update_time));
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
