/*
 * Stores and reads application package records in four SQLite tables, an installed list, a white
 * list, a black list and a force list, through one shared instance obtained from getInstance.
 * Every instance method is synchronized on that instance and follows the same sequence: open the
 * database through DBUtils.openDbOrCloseDb with true, run one replace, delete or query, then call
 * it again with false. Rows are converted to and from Apk objects by the static makeContentValue
 * and parseCursor helpers of InstalledAPK, WhiteList, BlackList and ForceList.
 */
package com.example.chinaunicomwjx.MDMModel.MDMDB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.chinaunicomwjx.MDMModel.MDMUtils.DBUtils;
import com.example.chinaunicomwjx.MDMModel.Model.Apk;
import com.example.chinaunicomwjx.MDMModel.Model.BlackList;
import com.example.chinaunicomwjx.MDMModel.Model.ForceList;
import com.example.chinaunicomwjx.MDMModel.Model.InstalledAPK;
import com.example.chinaunicomwjx.MDMModel.Model.WhiteList;

import java.util.ArrayList;

public class InHouseMarketDatabase {
    /**
     * Passed with every open and close call to DBUtils.openDbOrCloseDb.
     */
    public static String TAG = InHouseMarketDatabase.class.getSimpleName();

    private static String DATABASE_NAME = "inHouseMarket.db";
    private static int DATABASE_VERSION = 100;

    private Context context;
    /**
     * Reassigned from the opening call in each method, while the return value of the closing call
     * is discarded; because every method is synchronized, no two of them use this field at the
     * same time.
     */
    private SQLiteDatabase db;
    private DatabaseHelper databaseHelper = null;

    /**
     * Created lazily by the first getInstance call and then kept for the life of the process,
     * together with the Context given on that first call.
     */
    private static InHouseMarketDatabase instance = null;


    private InHouseMarketDatabase(Context context) {
        this.context = context;
    }

    /**
     * Synchronized on the class so that two threads racing on the first call cannot create two
     * instances; the context argument is used only while instance is null, and later calls ignore
     * it.
     */
    public static synchronized InHouseMarketDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new InHouseMarketDatabase(context);
        }
        return instance;
    }

    /**
     * 以下方法用来操作已安装列表表
     */
    public synchronized void replaceOneInstalledAPK(Apk apk) {
        // A null apk is ignored without opening the database. db.replace runs SQLite INSERT OR
        // REPLACE, so a row that conflicts on a unique or primary key of the table is removed and
        // the new row inserted; which columns form that key is decided by the table schema.
        if (apk != null) {
            db = DBUtils.openDbOrCloseDb(context, true, TAG);
            try {
                db.replace(InstalledAPK.TABLE_NAME, null,
                        InstalledAPK.makeContentValue(apk));
            } catch (IllegalStateException e) {
                // Only IllegalStateException is caught, and it is only printed, so the method
                // still reaches the closing call below; any other exception propagates to the
                // caller before that closing openDbOrCloseDb call.
                e.printStackTrace();
            }

            DBUtils.openDbOrCloseDb(context, false, TAG);
        }
    }

    public synchronized void replaceInstalledAPKS(ArrayList<Apk> apks) {
        if (apks != null) {
            db = DBUtils.openDbOrCloseDb(context, true, TAG);
            // Each record is replaced in its own statement with no surrounding transaction, so if
            // one fails with IllegalStateException the earlier records stay written and the loop
            // continues with the next. An empty list still opens and closes the database.
            for (Apk apk : apks) {
                try {
                    db.replace(InstalledAPK.TABLE_NAME, null,
                            InstalledAPK.makeContentValue(apk));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }

            DBUtils.openDbOrCloseDb(context, false, TAG);
        }
    }

    /**
     * 以下方法用来操作白名单列表表
     */
    public synchronized void replaceOneWhiteList(Apk apk) {
        // Same flow as replaceOneInstalledAPK, but against WhiteList.TABLE_NAME with WhiteList's
        // own column mapping.
        if (apk != null) {
            db = DBUtils.openDbOrCloseDb(context, true, TAG);

            try {
                db.replace(WhiteList.TABLE_NAME, null,
                        WhiteList.makeContentValue(apk));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            DBUtils.openDbOrCloseDb(context, false, TAG);

        }
    }

    /**
     * Batch form of replaceOneWhiteList, with the same per-record, non-transactional handling as
     * replaceInstalledAPKS.
     */
    public synchronized void replaceWhiteListAPKs(ArrayList<Apk> apks) {
        if (apks != null) {
            db = DBUtils.openDbOrCloseDb(context, true, TAG);
            for (Apk apk : apks) {
                try {
                    db.replace(WhiteList.TABLE_NAME, null,
                            WhiteList.makeContentValue(apk));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
            DBUtils.openDbOrCloseDb(context, false, TAG);

        }
    }

    /**
     * 以下方法用来操作黑名单列表表
     */
    public synchronized void replaceOneBlackList(Apk apk) {
        // Same flow as replaceOneInstalledAPK, writing to BlackList.TABLE_NAME through
        // BlackList.makeContentValue.
        if (apk != null) {
            db = DBUtils.openDbOrCloseDb(context, true, TAG);
            try {
                db.replace(BlackList.TABLE_NAME, null,
                        BlackList.makeContentValue(apk));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            DBUtils.openDbOrCloseDb(context, false, TAG);

        }
    }

    /**
     * Batch form for the black list; a null list does nothing, and an IllegalStateException skips
     * only the affected record.
     */
    public synchronized void replaceBlackListAPKs(ArrayList<Apk> apks) {
        if (apks != null) {
            db = DBUtils.openDbOrCloseDb(context, true, TAG);
            for (Apk apk : apks) {
                try {
                    db.replace(BlackList.TABLE_NAME, null,
                            BlackList.makeContentValue(apk));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
            DBUtils.openDbOrCloseDb(context, false, TAG);

        }
    }

    /**
     * 以下方法用来操作强制列表表
     */
    public synchronized void replaceOneForceList(Apk apk) {
        // Same flow as replaceOneInstalledAPK, writing to ForceList.TABLE_NAME through
        // ForceList.makeContentValue.
        if (apk != null) {

            db = DBUtils.openDbOrCloseDb(context, true, TAG);
            try {
                db.replace(ForceList.TABLE_NAME, null,
                        ForceList.makeContentValue(apk));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            DBUtils.openDbOrCloseDb(context, false, TAG);

        }
    }

    /**
     * Batch form for the force list, one replace per record and no transaction.
     */
    public synchronized void replaceForceListAPKs(ArrayList<Apk> apks) {
        if (apks != null) {
            db = DBUtils.openDbOrCloseDb(context, true, TAG);
            for (Apk apk : apks) {
                try {
                    db.replace(ForceList.TABLE_NAME, null,
                            ForceList.makeContentValue(apk));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
            DBUtils.openDbOrCloseDb(context, false, TAG);

        }
    }

    /**
     * 以下方法用来删除已安装APK列表表中的APK
     *
     * @param packageName 包名
     */
    public synchronized void deleteAPKInInstalledList(String packageName) {
        // Deletes every row whose package name equals the argument, and zero matches is not an
        // error. The value is bound as a parameter, not spliced into the SQL, and String.valueOf
        // turns a null packageName into the text "null", so passing null deletes only rows whose
        // package name is that four-letter text, not rows holding SQL NULL.
        db = DBUtils.openDbOrCloseDb(context, true, TAG);

        String sql = "DELETE FROM " + InstalledAPK.TABLE_NAME + " WHERE "
                + InstalledAPK.PACKAGE_NAME + "=?";
        // Unlike the replace methods, this catches any Exception, so a failing statement is
        // printed and the closing call below is still made.
        try {
            db.execSQL(sql, new Object[]{String.valueOf(packageName)});

        } catch (Exception e) {
            e.printStackTrace();
        }
        DBUtils.openDbOrCloseDb(context, false, TAG);


    }

    /**
     * 以下方法用来删除白名单列表表中的APK
     *
     * @param packageName 包名
     */
    public synchronized void deleteAPKInWhiteList(String packageName) {
        // Same parameter binding and null handling as deleteAPKInInstalledList, applied to
        // WhiteList.TABLE_NAME.
        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        String sql = "DELETE FROM " + WhiteList.TABLE_NAME + " WHERE "
                + WhiteList.PACKAGE_NAME + "=?";
        try {
            db.execSQL(sql, new Object[]{String.valueOf(packageName)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        DBUtils.openDbOrCloseDb(context, false, TAG);
    }

    /**
     * 以下方法用来删除黑名单列表表中的APK
     *
     * @param packageName 包名
     */
    public synchronized void deleteAPKInBlackList(String packageName) {
        // Same parameter binding and null handling as deleteAPKInInstalledList, applied to
        // BlackList.TABLE_NAME.
        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        String sql = "DELETE FROM " + BlackList.TABLE_NAME + " WHERE "
                + BlackList.PACKAGE_NAME + "=?";
        try {
            db.execSQL(sql, new Object[]{String.valueOf(packageName)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        DBUtils.openDbOrCloseDb(context, false, TAG);
    }

    /**
     * 以下方法用来删除强制列表表中的APK
     *
     * @param packageName 包名
     */
    public synchronized void deleteAPKInForceList(String packageName) {
        // Same parameter binding and null handling as deleteAPKInInstalledList, applied to
        // ForceList.TABLE_NAME.
        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        String sql = "DELETE FROM " + ForceList.TABLE_NAME + " WHERE "
                + ForceList.PACKAGE_NAME + "=?";
        try {
            db.execSQL(sql, new Object[]{String.valueOf(packageName)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    DBUtils.openDbOrCloseDb(context, false, TAG);
    }

    public synchronized void deleteWhiteList() {
        // An unconditional DELETE empties the white list table but keeps the table itself, so
        // later replace and query calls still find it.
        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        String sql = "DELETE FROM " + WhiteList.TABLE_NAME;
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DBUtils.openDbOrCloseDb(context, false, TAG);


    }

    public synchronized void deleteBlackList() {
        // Empties the black list table with the same all-rows DELETE, catching any Exception
        // before the closing call.
        db = DBUtils.openDbOrCloseDb(context, true, TAG);

        String sql = "DELETE  FROM " + BlackList.TABLE_NAME;
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DBUtils.openDbOrCloseDb(context, false, TAG);
    }

    public synchronized void deleteForceList() {
        // Empties the force list table; running it on an already empty table changes nothing.
        db = DBUtils.openDbOrCloseDb(context, true, TAG);

        String sql = "DELETE FROM " + ForceList.TABLE_NAME;
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DBUtils.openDbOrCloseDb(context, false, TAG);

    }

    /**
     * 以下方法用来查询已安装APK列表表中的APK
     */
    public synchronized ArrayList<Apk> queryInstalledList() {
        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        // The table name is a literal here, while the write and delete methods use
        // InstalledAPK.TABLE_NAME, so renaming the table means changing both places; the same
        // holds for the other query methods.
        String query = "SELECT * FROM installed";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // If rawQuery threw IllegalStateException, cursor is still null and this empty list is
        // returned, the same result as an empty table.
        ArrayList<Apk> apks = new ArrayList<Apk>();
        if (cursor != null) {
            // moveToFirst returns false on an empty result, which skips the do-while; without this
            // check the loop body would parse a cursor that has no current row.
            if (cursor.moveToFirst()) {
                do {
                    Apk apk = InstalledAPK.parseCursor(cursor);
                    apks.add(apk);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        DBUtils.openDbOrCloseDb(context, false, TAG);

        return apks;
    }

    public synchronized Apk queryInstalledListByPackageName(String packageName) {

        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        String query = "SELECT * FROM installed WHERE package_name = ?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(packageName)});
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Apk apk = new Apk();
        if (cursor != null) {

            // Only the first matching row is read. The result of moveToFirst is not checked, so
            // when nothing matches, parseCursor receives a cursor with no current row and its own
            // handling decides the result; the new Apk() above is returned only when rawQuery
            // threw and cursor stayed null.
            cursor.moveToFirst();
            apk = InstalledAPK.parseCursor(cursor);
            cursor.close();
        }

        DBUtils.openDbOrCloseDb(context, false, TAG);

        return apk;
    }

    /**
     * 以下方法用来查询白名单列表表中的APK
     */
    public synchronized ArrayList<Apk> queryWhiteList() {

        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        String query = "SELECT * FROM white_list";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        ArrayList<Apk> apks = new ArrayList<Apk>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Apk apk = WhiteList.parseCursor(cursor);
                    apks.add(apk);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        DBUtils.openDbOrCloseDb(context, false, TAG);

        return apks;
    }

    public synchronized Apk queryWhiteListByPackageName(String packageName) {

        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        // Same single-row lookup as queryInstalledListByPackageName, against white_list.
        String query = "SELECT * FROM white_list WHERE package_name=?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(packageName)});
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Apk apk = new Apk();
        if (cursor != null) {

            cursor.moveToFirst();
            apk = WhiteList.parseCursor(cursor);
            cursor.close();
        }


        DBUtils.openDbOrCloseDb(context, false, TAG);

        return apk;

    }

    public synchronized Apk queryWhiteListByAPKName(String apkName) {
        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        // Matches on apk_name instead of package_name; when several rows share the name, only the
        // first row the cursor returns is parsed.
        String query = "SELECT * FROM white_list WHERE apk_name=?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(apkName)});
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Apk apk = new Apk();
        if (cursor != null) {

            cursor.moveToFirst();
            apk = WhiteList.parseCursor(cursor);

            cursor.close();
        }


        DBUtils.openDbOrCloseDb(context, false, TAG);

        return apk;

    }

    /**
     * 以下方法用来查询黑名单列表表中的APK
     */
    public synchronized ArrayList<Apk> queryBlackList() {

        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        String query = "SELECT * FROM black_list";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        ArrayList<Apk> apks = new ArrayList<Apk>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Apk apk = BlackList.parseCursor(cursor);
                    apks.add(apk);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        DBUtils.openDbOrCloseDb(context, false, TAG);

        return apks;

    }

    public synchronized Apk queryBlackListByPackageName(String packageName) {

        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        // Same single-row lookup on package_name, against black_list.
        String query = "SELECT * FROM black_list WHERE package_name=?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(packageName)});
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Apk apk = new Apk();
        if (cursor != null) {

            cursor.moveToFirst();
            apk = BlackList.parseCursor(cursor);
            cursor.close();
        }


        DBUtils.openDbOrCloseDb(context, false, TAG);

        return apk;

    }

    public synchronized Apk queryBlackListByAPKName(String apkName) {

        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        // Same single-row lookup on apk_name, against black_list.
        String query = "SELECT * FROM black_list WHERE apk_name=?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(apkName)});
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Apk apk = new Apk();
        if (cursor != null) {

            cursor.moveToFirst();
            apk = BlackList.parseCursor(cursor);
            cursor.close();
        }


        DBUtils.openDbOrCloseDb(context, false, TAG);
        return apk;
    }

    /**
     * 以下方法用来查询强制列表表中的APK
     */

    public synchronized ArrayList<Apk> queryForceList() {

        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        // Builds the whole force list the same way as queryInstalledList, returning an empty list
        // on an empty table or a failed query.
        String query = "SELECT * FROM force_list";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        ArrayList<Apk> apks = new ArrayList<Apk>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Apk apk = ForceList.parseCursor(cursor);
                    apks.add(apk);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        DBUtils.openDbOrCloseDb(context, false, TAG);

        return apks;
    }

    public synchronized Apk queryForceListByPackageName(String packageName) {
        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        // Same single-row lookup on package_name, against force_list.
        String query = "SELECT * FROM force_list WHERE package_name=?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(packageName)});
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Apk apk = new Apk();
        if (cursor != null) {

            cursor.moveToFirst();
            apk = ForceList.parseCursor(cursor);
            cursor.close();
        }

        DBUtils.openDbOrCloseDb(context, false, TAG);
        return apk;
    }

    public synchronized Apk queryForceListByAPKName(String apkName) {


        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        // Same single-row lookup on apk_name, against force_list.
        String query = "SELECT * FROM force_list WHERE apk_name=?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(apkName)});
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Apk apk = new Apk();
        if (cursor != null) {

            cursor.moveToFirst();
            apk = ForceList.parseCursor(cursor);
            cursor.close();
        }

        DBUtils.openDbOrCloseDb(context, false, TAG);
        return apk;
    }

    public synchronized Apk queryForceListByAPKPath(String apkPath) {
        db = DBUtils.openDbOrCloseDb(context, true, TAG);
        // 按路径后缀匹配
        String query = "SELECT * FROM force_list WHERE apk_path like ?";
        Cursor cursor = null;
        try {
            // With apkPath "app.apk" the bound pattern is "%app.apk", which matches a stored
            // "/sdcard/download/app.apk". Any % or _ inside apkPath also acts as a LIKE wildcard,
            // SQLite LIKE ignores ASCII case by default, and a null apkPath gives the pattern
            // "%null"; when several rows match, only the first is parsed.
            cursor = db.rawQuery(query, new String[]{"%" + apkPath});
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Apk apk = new Apk();
        if (cursor != null) {

            cursor.moveToFirst();
            apk = ForceList.parseCursor(cursor);
            cursor.close();
        }
        DBUtils.openDbOrCloseDb(context, false, TAG);
        return apk;

    }


    private static class DatabaseHelper {
    }

}
