package com.example.chinaunicomwjx.MDMModel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.example.chinaunicomwjx.MDMModel.MDMDB.MyDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseHelperTest {

    @Test
    public void createsTheAppListTablesWithTheirColumns() {
        MyDatabaseHelper helper = MyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        assertTrue(helper.IsTableExists(db, "white_list"));
        assertTrue(helper.IsTableExists(db, " black_list "));
        assertFalse(helper.IsTableExists(db, "no_such_table"));
        assertFalse(helper.IsTableExists(db, null));
        assertTrue(helper.isColumnExists(db, "installed", "package_name"));
        assertFalse(helper.isColumnExists(db, "installed", "no_such_column"));
        assertFalse(helper.isColumnExists(db, "no_such_table", "package_name"));
    }
}
