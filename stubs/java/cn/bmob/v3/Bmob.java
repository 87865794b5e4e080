// Replacement for the Bmob cloud client (cn.bmob.v3), which does no work without the Bmob cloud, not to be had here:
// it keeps the objects on the device in an SQLite database of the app (one row per object, its fields as JSON), and
// calls the listeners on the main thread, as the real client does. Only the members the app calls.
package cn.bmob.v3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Bmob {
    static final Gson GSON = new Gson();
    private static Context context;
    private static SQLiteOpenHelper helper;

    /** Set by a test for a device without network: the calls to the cloud then fail (9016), as the real client's do. */
    public static boolean offline;

    /**
     * The appId is ignored in this stub, which keeps every object in the device's bmob.db; the
     * real Bmob.initialize uses it to tie the client to that app on the Bmob cloud.
     */
    public static void initialize(Context context, String appId) {
        Bmob.context = context.getApplicationContext();
        offline = false;
        if (helper != null) helper.close();
        helper = new SQLiteOpenHelper(Bmob.context, "bmob.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table objects (tbl text, objectId text, json text, primary key (tbl, objectId))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The error a call reports before initialize or offline, or null. */
    static BmobException notReady() {
        if (offline) return new BmobException(9016, "The network is not available,please check your network!");
        return helper == null ? new BmobException(9001, "Bmob.initialize has not been called") : null;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static String newObjectId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    static JsonObject load(String table, String objectId) {
        if (objectId == null) return null;
        try (Cursor c = helper.getReadableDatabase().query("objects", new String[]{"json"}, "tbl=? and objectId=?",
                new String[]{table, objectId}, null, null, null)) {
            return c.moveToFirst() ? JsonParser.parseString(c.getString(0)).getAsJsonObject() : null;
        }
    }

    static List<JsonObject> loadAll(String table) {
        List<JsonObject> rows = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("objects", new String[]{"json"}, "tbl=?",
                new String[]{table}, null, null, "rowid")) {
            while (c.moveToNext()) rows.add(JsonParser.parseString(c.getString(0)).getAsJsonObject());
        }
        return rows;
    }

    static void store(String table, JsonObject row) {
        ContentValues values = new ContentValues();
        values.put("tbl", table);
        values.put("objectId", row.get("objectId").getAsString());
        values.put("json", row.toString());
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.update("objects", values, "tbl=? and objectId=?", new String[]{table, values.getAsString("objectId")}) == 0) {
            db.insert("objects", null, values);
        }
    }

    static boolean remove(String table, String objectId) {
        return helper.getWritableDatabase().delete("objects", "tbl=? and objectId=?", new String[]{table, objectId}) > 0;
    }

    /** The logged-in user's object id, kept in the app's preferences like the real client's session. */
    static String currentUserId() {
        return helper == null ? null : context.getSharedPreferences("bmob", Context.MODE_PRIVATE).getString("user", null);
    }

    static void setCurrentUserId(String objectId) {
        context.getSharedPreferences("bmob", Context.MODE_PRIVATE).edit().putString("user", objectId).apply();
    }
}
