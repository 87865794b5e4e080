/*
 * Creates and versions the app's SQLite schema of seven tables: Kmemo, Kmonthmemo, Kaccounts,
 * Kmonthaccounts, Kbudget, User and MineTask. Every constructor path ends in the four-argument
 * one, and the shorter ones fix the cursor factory to null and the version to 6. When the stored
 * version is lower than the requested one, all seven tables are dropped and rebuilt empty.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passes null as the cursor factory, whatever argument is given, together with version 6.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        this(context, name, null, 6);
    }


    public DatabaseHelper(Context context, String name) {
        this(context, name, null);
    }

    /**
     * Only this constructor reaches SQLiteOpenHelper; the file is not opened until
     * getReadableDatabase or getWritableDatabase is first called.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs when the database file is first created, and again from onUpgrade. IF NOT EXISTS turns
     * each statement into a no-op for a table already present, so running it again does not fail.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS Kmemo(" +
                "memoID integer primary key autoincrement," + //自增 id
                "time text," + // 时间块
                "status integer," +
                "date text," + //日期
                "cont text," +//内容
                "tipMusicPath text," + //音乐路径
                "memoTitle text," +
                "createTime integer)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS Kmonthmemo(" +
                "monthMemoID integer primary key autoincrement," +
                "year integer," +
                "month integer," +
                "day integer," +
                "date text," +
                "total integer," +
                "progress integer," +
                "createTime integer)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS Kaccounts(" +
                "accountID integer primary key autoincrement," +
                "type integer," +
                "kaUse text ," +
                "kcObjectId text ," +
                "kcName text," +
                "kaMemoDesc text , " +
                "kaAmount integer," +
                "date text," +
                "dateMonth text," +
                "createTime integer)";
        db.execSQL(sql);
        // date has no UNIQUE constraint; AccountDao.insert keeps one row per date by reading the
        // existing row before it inserts a new one.
        sql = "CREATE TABLE IF NOT EXISTS Kmonthaccounts(" +
                "monthAccountID integer primary key autoincrement," +
                "year integer," +
                "month integer," +
                "day integer," +
                "date text," +
                "total integer," +
                "progress integer," +
                "createTime integer)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS Kbudget(" +
                "accountID integer primary key autoincrement," +
                "type integer," +
                "budgetValue integer," +
                "month text," +
                "createTime integer)";
        db.execSQL(sql);
        // 用户
        sql = "CREATE TABLE IF NOT EXISTS User(" +
                "userID integer primary key autoincrement," +
                "coin integer," +
                "videoAdNum text," + //观看视频数量
                "createTime integer)";
        db.execSQL(sql);
        sql = "CREATE TABLE IF NOT EXISTS MineTask(" +
                "taskId integer primary key autoincrement," +
                "tag integer," +
                "totalTimes integer," +
                "tagV text," +
                "currentTimes integer," +
                "type integer," +
                "coin integer," +
                "toast text,"+
                "btn text,"+
                "createTime integer," +
                "updateTime integer)";
        db.execSQL(sql);
    }


    /**
     * SQLiteOpenHelper calls this when the stored version is lower than the one passed to the
     * constructor. Every table is dropped and recreated through onCreate, so all stored rows are
     * lost on an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Kmemo");
        db.execSQL("DROP TABLE IF EXISTS Kmonthmemo");
        db.execSQL("DROP TABLE IF EXISTS Kaccounts");
        db.execSQL("DROP TABLE IF EXISTS Kmonthaccounts");
        db.execSQL("DROP TABLE IF EXISTS Kbudget");
        db.execSQL("DROP TABLE IF EXISTS User");
        db.execSQL("DROP TABLE IF EXISTS MineTask");
        onCreate(db);
    }
}
