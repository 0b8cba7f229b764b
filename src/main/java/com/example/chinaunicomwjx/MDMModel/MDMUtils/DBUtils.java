package com.example.chinaunicomwjx.MDMModel.MDMUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.example.chinaunicomwjx.MDMModel.MDMCore.Control;
import com.example.chinaunicomwjx.MDMModel.MDMDB.MyDatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class DBUtils {
    public static String TAG = DBUtils.class.getSimpleName();
    private static MyDatabaseHelper dbHelper = null;
    private static SQLiteDatabase db = null;


    // number of callers currently holding the shared database open
    private static int retainCount = 0;
    private static final String SYNC_KEY = "SYNC_KEY";


    private DBUtils() {
    }

    /**
     * Opens the shared database and returns it.
     */
    public static SQLiteDatabase getMyDataBase(Context context){
        return openDB(TAG, context);
    }


    /**
     * Releases one hold on the shared database.
     */
    public static void closeDataBase(){
        closeDB(TAG);
    }

    /**
     * Deletes the database through the helper.
     */
    public static boolean deleteDatabase(Context context){
        dbHelper=MyDatabaseHelper.getInstance(context);
        return dbHelper.deleteDataBase(context);
    }

    /**
     * Checks whether the named database file exists.
     */
    public static boolean isDatabaseExists(Context context,String dbName){
        File file= context.getDatabasePath(dbName);
        return file.exists();
    }


    /**
     * Copies the named database file to the external storage db path.
     */
    public static void copyDBFileToSD(Context context,String dbName) {
        FileInputStream fis = null;
        try {
            File file = context.getDatabasePath(dbName);
            fis = new FileInputStream(file);
            FileUtils fileUtils=new FileUtils();
            fileUtils.write2SDFromInput(Control.dbPath,dbName,fis);
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }finally {
            if(fis!=null){
                try {
                    fis.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Replaces the app's database file with the copy from external storage.
     */
    public static void getDBFileFromSD(String packageName,String dbName) {
        FileOutputStream os = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(Environment
                    .getExternalStorageDirectory() + Control.rootPath + "/db/" + dbName);
            File file = new File("/data/data/" + packageName + "/databases/" + dbName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            os = new FileOutputStream(file);
            byte[] buff = new byte[1024 * 4];
            int len = -1;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            os.flush();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                if(is!=null){
                    is.close();
                }
                if(os!=null){
                    os.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens the shared database when isOpen is true, otherwise releases it.
     */
    public static SQLiteDatabase openDbOrCloseDb(Context context,boolean isOpen){
        return openDbOrCloseDb(context,isOpen,TAG);
    }


    /**
     * Opens the shared database when isOpen is true, otherwise releases it,
     * logging under the given tag.
     */
    public static SQLiteDatabase openDbOrCloseDb(Context context, boolean isOpen, String tag){
        if(tag == null){
            tag = TAG;
        }
        synchronized (SYNC_KEY) {
            if (isOpen) {
                openDB(tag, context);
            } else {
                closeDB(tag);
            }
        }
        return db;
    }

    /**
     * Releases one hold; the database is closed when the last hold goes.
     */
    public static SQLiteDatabase closeDB(String tag) {
        synchronized(SYNC_KEY) {
            if (retainCount == 1) {
                if (db != null) {
                    if (db.isOpen()) {
                        Log.i(tag, "my database is close");
                        db.close();
                        db = null;
                    }
                }
            }
            if(retainCount > 0){
                retainCount --;
            }
        }
        return db;
    }


    /**
     * Opens the shared database if needed and adds one hold.
     */
    public static SQLiteDatabase openDB(String tag, Context context) {
        synchronized(SYNC_KEY) {
            if(db == null || !db.isOpen()){
                Log.i(tag, "my database is open");
                try {
                    dbHelper=MyDatabaseHelper.getInstance(context);
                    db = dbHelper.getWritableDatabase();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            if(retainCount < 0){
                retainCount=0;
            }
            retainCount ++;

            return db;
        }
    }


    public static void saveIpAdress(Context context,String weburl,String root_weburl){
        SQLiteDatabase db=null;
        try
        {
            db = DBUtils.getMyDataBase(context);
            // keep only one address row
            db.delete("ipaddr", null, null);
            ContentValues cv = new ContentValues();
            cv.put("weburl", weburl);
            cv.put("root_weburl",root_weburl);
            db.insert("ipaddr", null, cv);
        } catch (Exception e)
        {
            System.out.println(e.getMessage());
        }finally {
            DBUtils.closeDataBase();
        }
    }




}
