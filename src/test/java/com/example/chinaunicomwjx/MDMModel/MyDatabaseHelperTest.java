/*
 * Robolectric tests of the app-store database layer: table and column checks on a new database,
 * upgrade of a version-1 file, the shared connection DBUtils hands out, round trips of a ForceList
 * app through its table and its JSON, and the layout of generated APK ids. Before each case the
 * helper's static singleton is cleared by reflection, so every case builds its own helper.
 */
package com.example.chinaunicomwjx.MDMModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.example.chinaunicomwjx.MDMModel.MDMDB.MyDatabaseHelper;
import com.example.chinaunicomwjx.MDMModel.MDMUtils.DBUtils;
import com.example.chinaunicomwjx.MDMModel.MDMUtils.Utils;
import com.example.chinaunicomwjx.MDMModel.Model.Apk;
import com.example.chinaunicomwjx.MDMModel.Model.ForceList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseHelperTest {

    /** The helper is one per process: each case gets a fresh one on its own files. */
    @Before
    public void freshHelper() {
        // Without this reset, getInstance would hand back the helper from an earlier case, bound
        // to that case's application.
        ReflectionHelpers.setStaticField(MyDatabaseHelper.class, "dbHelper", null);
    }

    @Test
    public void createsTheAppListTablesWithTheirColumns() {
        MyDatabaseHelper helper = MyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        assertTrue(helper.IsTableExists(db, "white_list"));
        // The padded name must still be found, so the table lookup tolerates surrounding spaces.
        assertTrue(helper.IsTableExists(db, " black_list "));
        assertFalse(helper.IsTableExists(db, "no_such_table"));
        // A null table name must count as absent rather than throw.
        assertFalse(helper.IsTableExists(db, null));
        assertTrue(helper.isColumnExists(db, "installed", "package_name"));
        assertFalse(helper.isColumnExists(db, "installed", "no_such_column"));
        // Asking for a column of a table that does not exist returns false.
        assertFalse(helper.isColumnExists(db, "no_such_table", "package_name"));
    }

    @Test
    public void anInstallAtVersionOneGetsTheTablesOfLaterVersions() {
        // The file is created by hand at version 1 under the helper's database name, so opening it
        // must run the upgrade rather than creation.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("smg_store.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Only the four version-1 tables, each with a dummy column, exist, so the later tables can
        // come only from the upgrade path.
        for (String table : new String[]{"user", "app", "news", "mes"}) old.execSQL("create table " + table + "(x varchar(10))");
        // SQLiteOpenHelper compares this user_version with its own and upgrades from 1.
        old.setVersion(1);
        old.close();
        MyDatabaseHelper helper = MyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        assertTrue(helper.IsTableExists(db, "company_tree"));
        assertTrue(helper.IsTableExists(db, "apk_to_be_deleted"));
    }

    @Test
    public void savingTheAddressLeavesTheSharedDatabaseOpenForItsOtherHolder() {
        // DBUtils hands out one shared connection; saving through DBUtils must leave this held
        // handle open and usable.
        SQLiteDatabase held = DBUtils.getMyDataBase(RuntimeEnvironment.getApplication());
        DBUtils.saveIpAdress(RuntimeEnvironment.getApplication(), "http://a.example/", "http://b.example/");
        assertTrue(held.isOpen());
        // A single save of both addresses leaves exactly one row.
        assertEquals(1, DatabaseUtils.queryNumEntries(held, "ipaddr"));
        // closeDataBase is the call that actually closes the shared handle.
        DBUtils.closeDataBase();
        assertFalse(held.isOpen());
    }

    @Test
    public void aForceListAppReadsBackWholeFromItsTableAndFromItsJson() throws Exception {
        SQLiteDatabase db = MyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The JSON uses unquoted keys and single quotes, which org.json's lenient parser accepts.
        Apk apk = ForceList.fromJson(new JSONObject("{apk_id: '7', apk_path: '/apk/game.apk', apk_name: 'Game', package_name: 'com.example.game',"
                + " description: '', size: '10', source: '1', version: '1.0', update_time: '2026-12-17 08:30:00', thumbnail: ''}"));
        // ipconfig and md5 are set after fromJson, so they can only come back through the table's
        // columns.
        apk.ipconfig = "10.0.0.1";
        apk.md5 = "abc";
        db.insert(ForceList.TABLE_NAME, null, ForceList.makeContentValue(apk));
        Cursor cursor = db.query(ForceList.TABLE_NAME, ForceList.TABLE_COLUMN, null, null, null, null, null);
        Apk row = ForceList.parseCursor(cursor);
        cursor.close();
        assertEquals("10.0.0.1", row.ipconfig);
        assertEquals("abc", row.md5);
        // update_time must survive toJsonObject and fromJson and equal the parsed date of the
        // original text.
        assertEquals(Utils.parseDate("2026-12-17 08:30:00"), ForceList.fromJson(ForceList.toJsonObject(apk)).update_time);
        JSONArray list = ForceList.toJsonArray(new ArrayList<Apk>(Collections.singletonList(apk)));
        // The array form must give back the same update_time as the object it was built from.
        assertEquals(apk.update_time, ForceList.fromJsonArray(list).get(0).update_time);
    }

    @Test
    public void apkIdsOfDifferentUsersKeepTheUserIdInTheirHighBits() {
        // Shifting right by 32 leaves the user id, 1 for user 1 and 2 for user 2, so ids of
        // different users differ in their high 32 bits.
        assertEquals(1, Utils.generateAPKID(1) >> 32);
        assertEquals(2, Utils.generateAPKID(2) >> 32);
    }
}
