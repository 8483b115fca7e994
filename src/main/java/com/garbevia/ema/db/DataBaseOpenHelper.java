/*
 * Names, creates and versions the SQLite database behind DBHelper, using PubConstant.DB_NAME and
 * DB_VERSION. The framework calls onCreate only when the database file is first created, and it
 * builds the NOTIFICATION table with its columns in the order DBHelper reads by position.
 * onUpgrade only logs, so raising DB_VERSION keeps the existing table as it is, and onDrop runs
 * only when other code calls it.
 */
package com.garbevia.ema.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.log.Logger;

public class DataBaseOpenHelper extends SQLiteOpenHelper {
    /** TAG */
    private static final String TAG = "DataBaseOpenHelper";

    /** 日志 */
    public final Logger Log = new Logger();

    /** 构造 */
    public DataBaseOpenHelper(Context context) {
        // A null CursorFactory makes queries use the default cursor.
        this(context, PubConstant.DB_NAME, null, PubConstant.DB_VERSION);
    }

    /** 构造 */
    public DataBaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /** 创建MessageNotification数据表 */
    private static final String CREATE_TABLE_NOTIFICATION = "CREATE TABLE IF NOT EXISTS "
            + PubConstant.TABLE_NOTIFICATION + " (" //
            + BaseColumns._ID + " INTEGER PRIMARY KEY," // _id:0
            + "id" + " TEXT, " // id:1
            + "apikey" + " TEXT, " // apikey:2
            + "apkid" + " TEXT, " // apkid:3
            + "msgtype" + " TEXT, " // msgtype:4
            + "title" + " TEXT, " // title:5
            + "message" + " TEXT, " // message:6
            + "imageurls" + " TEXT, " // imageurls:7
            + "mediaurls" + " TEXT, " // mediaurls:8
            + "uri" + " TEXT, " // uri:9
            + "sign" + " TEXT, " // sign:10
            + "time" + " TEXT, " // time:11
            + "rank" + " TEXT, " // rank:12
            + "extraone" + " TEXT, " // extraone:13
            + "extratwo" + " TEXT, " // extratwo:14
            + "extrathree" + " TEXT, " // extrathree:15
            + "fromuserjid" + " TEXT, " // fromuserjid:16
            + "touserjid" + " TEXT, " // touserjid:17
            + "offline" + " TEXT, " // offline:18
            + "latency" + " INTEGER" // latency:19
            + ")";
    /** 删除MessageNotification表 */
    private static final String DROP_TABLE_NOTIFICATION = "DROP TABLE IF EXISTS "
            + PubConstant.TABLE_NOTIFICATION;

    /** 创建数据库 */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "Database onCreate");

        try {
            // IF NOT EXISTS makes a repeated run harmless; a SQLException is printed and not
            // rethrown, so opening the database still succeeds.
            db.execSQL(CREATE_TABLE_NOTIFICATION);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** 删除数据列表 */
    public void onDrop(SQLiteDatabase db) {
        Log.i(TAG, "Database onDrop");

        // This is not a framework callback; once it runs, the table stays gone, because onCreate
        // runs again only for a new database file.
        db.execSQL(DROP_TABLE_NOTIFICATION);
    }

    /** 更新数据库 */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated here: after a version change the stored version number moves on, but
        // the NOTIFICATION columns stay as they were.
        Log.i(TAG, "Database onUpgrade");
    }

}
