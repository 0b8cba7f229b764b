/*
 * Creates and upgrades the app's single SQLite database file through SQLiteOpenHelper, and hands
 * out one shared helper through getInstance. onCreate builds every table in one pass when the file
 * is first created. onUpgrade clears the rows of user, app, news and mes, then adds only the
 * tables that older schema versions lacked. isColumnExists and IsTableExists let callers probe a
 * column or table before reading it, and deleteDataBase removes the file by its fixed name.
 */
package com.example.chinaunicomwjx.MDMModel.MDMDB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name used both by the constructor call in getInstance and by deleteDataBase; both must
     * agree or deletion targets a different file.
     */
    private static String dbName = "smg_store.db";
    /**
     * Schema version; when it is above the stored version SQLiteOpenHelper calls onUpgrade, e.g. a
     * file at version 2 opened with 4 runs both upgrade branches, since 2 <= 2 and 4 > 3.
     */
    private static int dbVer = 4;
    /**
     * Lazily created shared instance, set only inside the synchronized getInstance.
     */
    private static MyDatabaseHelper dbHelper = null;
    /**
     * onCreate builds these two tables from the field values, but onUpgrade deletes from the
     * literal names news and mes, so renaming a table here means changing those deletes as well.
     */
    public static String Table_News = "news";
    public static String Table_Mes = "mes";

    /**
     * The white, black, force and installed lists share one column layout keyed by apk_id, so code
     * reading one of these tables can read the other three the same way.
     */
    private final String WHITE_LIST_TABLE =
            "CREATE TABLE white_list (apk_id INT(11) PRIMARY KEY, " +
                    "apk_path CHAR(255)," +
                    "ipconfig CHAR(255), " +
                    "crc32 CHAR(255)," +
                    "apk_name CHAR(255), " +
                    "package_name CHAR(255), " +
                    "description CHAR(255), " +
                    "size INT(11), " +
                    "source INT(11), " +
                    "version CHAR(255), " +
                    "update_time DATETIME, " +
                    "thumbnail CHAR(255)" +
                    ");";
    private final String BLACK_LIST_TABLE =
            "CREATE TABLE black_list (apk_id INT(11) PRIMARY KEY, apk_path CHAR(255)," +
                    "ipconfig CHAR(255), " +
                    "crc32 CHAR(255)," +
                    "apk_name CHAR(255), " +
                    "package_name CHAR(255), " +
                    "description CHAR(255), " +
                    "size INT(11), " +
                    "source INT(11), " +
                    "version CHAR(255), " +
                    "update_time DATETIME, " +
                    "thumbnail CHAR(255)" +
                    ");";
    private final String FORCE_LIST_TABLE =
            "CREATE TABLE force_list (apk_id INT(11) PRIMARY KEY, apk_path CHAR(255)," +
                    "ipconfig CHAR(255), " +
                    "crc32 CHAR(255)," +
                    "apk_name CHAR(255), " +
                    "package_name CHAR(255), " +
                    "description CHAR(255), " +
                    "size INT(11), " +
                    "source INT(11), " +
                    "version CHAR(255), " +
                    "update_time DATETIME, " +
                    "thumbnail CHAR(255)" +
                    ");";
    private final String INSTALLED_TABLE =
            "CREATE TABLE installed   (apk_id INT(11) PRIMARY KEY, apk_path CHAR(255)," +
                    "ipconfig CHAR(255), " +
                    "crc32 CHAR(255)," +
                    "apk_name CHAR(255), " +
                    "package_name CHAR(255), " +
                    "description CHAR(255), " +
                    "size INT(11), " +
                    "source INT(11), " +
                    "version CHAR(255), " +
                    "update_time DATETIME, " +
                    "thumbnail CHAR(255)" +
                    ");";

    /**
     * Notification_Id is autoincrement, so inserts may leave it out and SQLite assigns the next
     * id.
     */
    private final String NOTIFICATION_TABLE =
            "CREATE TABLE notification_message (Notification_Id integer primary key autoincrement," +
                    "Notification_Title VARCHAR(255)," +
                    "Message VARCHAR(255))";
    /**
     * Daily upload and download totals, units and flags are stored as short strings rather than
     * numbers, so readers must parse them.
     */
    private final String TRAFFIC_DALIY_TABLE =
            "CREATE TABLE traffic_daliy (Traffic_Id integer primary key autoincrement," +
                    "Upload_Traffic_Total_Daliy VARCHAR(255)," +
                    "Download_Traffic_Total_Daliy VARCHAR(255)," +
                    "Traffic_Type VARCHAR(2)," +
                    "Flag_Isshutdown VARCHAR(2)," +
                    "Save_Time DATETIME(20)," +
                    "Upload_Unit VARCHAR(2)," +
                    "Download_Unit VARCHAR(2)," +
                    "Package_Name VARCHAR(255)," +
                    "Flag_Isuploadsucceed VARCHAR(2))";


    /**
     * Private so new helpers are made only through getInstance; the null argument selects the
     * default cursor factory.
     */
    private MyDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);

    }

    /**
     * Synchronized so two threads calling at once cannot each build a helper; only the first
     * caller's context is used to build it, later contexts are ignored.
     */
    public static synchronized MyDatabaseHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new MyDatabaseHelper(context, dbName, dbVer);
        }
        return dbHelper;
    }

    /**
     * Runs when the database is first created; the first six statements use if not exists, while
     * the rest are plain create table and throw if the table is already present.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table if not exists user(user_name varchar(100), user_pwd varchar(100),"
                + " is_remember_pwd varchar(1), user_indentity varchar(20))");
        db.execSQL("create table if not exists ipaddr(weburl varchar(20), root_weburl varchar(10))");
        db.execSQL("create table if not exists lock(isBackground varchar(10), enterBGTime varchar(50))");
        db.execSQL("create table if not exists app(id varchar(100), app_id varchar(100),"
                + " app_ver varchar(100), app_package varchar(100), app_name varchar(50), app_icon varchar(50), app_status varchar(1))");
        db.execSQL("create table if not exists " + Table_News + "(news_id varchar(100), title varchar(100), text varchar(100),"
                + " time varchar(100), content varchar(1000),logo BLOB,isread INTEGER)");
        db.execSQL("create table if not exists " + Table_Mes + "(mes_id varchar(100), "
                + " text varchar(100), time varchar(100),isread INTEGER)");

        //新闻列表图文表
        db.execSQL("create table newsitem (_id integer primary key autoincrement," +
                "id varchar(20)," +
                "time varchar(20)," +
                "tt varchar(100)," +
                "ctt varchar(255)," +
                "img varchar(100)," +
                "html varchar(100))");

        // Each autoincrement row pairs a package name with a password string.
        db.execSQL("create table app_password (id integer primary key autoincrement,pack_name varchar(20),pack_password varchar(20))");

        //white_list 表
        db.execSQL(WHITE_LIST_TABLE);
        //black_list 表
        db.execSQL(BLACK_LIST_TABLE);
        //force_list 表
        db.execSQL(FORCE_LIST_TABLE);
        //installed 表
        db.execSQL(INSTALLED_TABLE);

        //lock_screen时间表
        db.execSQL("create table lockscreen_password(id integer primary key autoincrement,save_time varchar(255),password varchar(20),validity_time varchar(255))",
                new Object[0]);


        // 消息和详情合并表
        db.execSQL("create table msgitem   (_id integer primary key autoincrement,id varchar(30),time varchar(20),tt varchar(100),ctt varchar(255),count varchar(10),msgtype varchar(10))");
        // msgdetail and msgupdate carry msgid as a plain text column with no foreign key, so the
        // schema neither links nor cascades their rows to msgitem.
        db.execSQL("create table msgdetail (_id integer primary key autoincrement,msgid varchar(30),appid varchar(30),time varchar(20),tt varchar(100),ctt varchar(255),msgtype varchar(10))");
        db.execSQL("create table msgupdate (_id integer primary key autoincrement,msgid varchar(30))");
        //notification_message表
            db.execSQL(NOTIFICATION_TABLE);
            // Both tables are built from the field strings above, so their columns are changed
            // there rather than here.
            db.execSQL(TRAFFIC_DALIY_TABLE);
        //waste intercept
        db.execSQL("create table Waste_Intercept(id integer primary key autoincrement,sms_content varchar(255),mode varchar(2))",
                new Object[0]);

        //app_use_time 表
        db.execSQL("create table app_use_time (id integer primary key autoincrement,pack_name varchar(20),start_time varchar(255),end_time varchar(255))");
        //组织机构 表
        db.execSQL("create table company_tree (_id integer primary key autoincrement,id varchar(20),title varchar(255),hasParent varchar(10),hasChild varchar(10),parent varchar(20),level varchar(20))");
        //待删除Apk列表
        db.execSQL("create table apk_to_be_deleted (id integer primary key autoincrement,packageName varchar(50),filePath varchar(255))");


    }

    /**
     * Runs on every version rise: the row deletes come first, then the missing tables are added;
     * no table is altered or dropped, so a column change needs its own step here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("onUpdate()");
        // These deletes run before any create below and need user, app, news and mes to exist; on
        // a file lacking one, execSQL throws and the upgrade stops.
        db.execSQL("delete from user");
        db.execSQL("delete from app");
        db.execSQL("delete from news");
        db.execSQL("delete from mes");

        // company_tree and apk_to_be_deleted are created here for databases coming from
        // version 2 or earlier.
        if(oldVersion <= 2 && newVersion > 2){
            // if not exists lets these statements run on a file that already has the tables
            // without throwing.
            db.execSQL("create table if not exists  company_tree (_id integer primary key autoincrement,id varchar(20),title varchar(255),hasParent varchar(10),hasChild varchar(10),parent varchar(20),level varchar(20))");
            db.execSQL("create table if not exists  apk_to_be_deleted (id integer primary key autoincrement,packageName varchar(50),filePath varchar(255))");
        }

        // This test depends only on the new version, so with dbVer 4 every upgrade passes through
        // here whatever the old version was.
        if(newVersion > 3){
            db.execSQL("create table if not exists ipaddr(weburl varchar(20), root_weburl varchar(10))");
            db.execSQL("create table if not exists lock(isBackground varchar(10), enterBGTime varchar(50))");
        }
    }

    /**
     * 判断某张表中是否存在某字段
     *
     * @param tabName 表名
     * @param col     字段名
     */
    public boolean isColumnExists(SQLiteDatabase db, String tabName, String col) {
        Cursor cursor = null;
        try {
            // Only the cursor's column names are used and no rows are read; e.g. tabName app with
            // col app_status finds an index of 0 or more and returns true.
            cursor = db.rawQuery("select * from " + tabName, null);
            if (cursor.getColumnIndex(col) == -1) {
                // 不存在该字段
                return false;
            }
        } catch (Exception e) {
            // Any failure, such as a missing table, yields false, the same answer as a missing
            // column.
            return false;
        } finally {
            // Runs on every path, including both early returns, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /******
     *
     * 判断表是否存在
     * 输入: 数据库的连接，表名
     *******/
    public boolean IsTableExists(SQLiteDatabase db, String tabName) {
        boolean result = false;
        // A null name returns false before any query; the name is trimmed and bound as a
        // parameter, so "app " matches the table app.
        if (tabName == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            // sqlite_master holds one row per schema object, so for one name with type table the
            // count is 0 or 1.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";

            cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            // 判断是否存在
            if (cursor.moveToNext()) {
                // Column 0 is the count aliased c; any value above zero means the table exists.
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Exceptions in the query are swallowed above, leaving result at false.
        return result;
    }



    /**
     * Asks the context to delete the file named dbName and returns its result, true only when a
     * file was removed.
     */
    public boolean deleteDataBase(Context context) {
        return context.deleteDatabase(dbName);
    }

}
