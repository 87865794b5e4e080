/*
 * Loads the memos of one date from the Kmemo table of qfish.db, turning each row into a KMemo, and
 * hands status updates on to AccountDao.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;

import com.symevik.ninerecord.bean.KMemo;

import java.util.ArrayList;

/**
 * Reads the memos of the Kmemo table and marks them done.
 */
public class MemoWidgetUpdater {

    private final Context context;
    private final DatabaseHelper dbHelper;

    public MemoWidgetUpdater(Context context) {
        this.context = context;
        // Opens the same qfish.db file that TaskDao uses, through DatabaseHelper.
        dbHelper = new DatabaseHelper(context, "qfish.db");
    }

    /** The memos of one "yyyy-MM-dd" date, in the order they were made. */
    public ArrayList<KMemo> getKMemosByDate(String date) {
        ArrayList<KMemo> memos = new ArrayList<>();
        // The date is bound as an argument and compared as text, so a date written without zero
        // padding never matches a padded one. Rows come back by ascending memoID, and
        // try-with-resources closes the cursor even when an exception is thrown.
        try (Cursor c = dbHelper.getReadableDatabase().query("Kmemo", null, "date = ?", new String[]{date},
                null, null, "memoID")) {
            while (c.moveToNext()) {
                KMemo memo = new KMemo();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing,
                // so all eight columns must exist in the table.
                memo.setMemoID(c.getInt(c.getColumnIndexOrThrow("memoID")));
                memo.setMemoTitle(c.getString(c.getColumnIndexOrThrow("memoTitle")));
                memo.setDate(c.getString(c.getColumnIndexOrThrow("date")));
                memo.setTime(c.getString(c.getColumnIndexOrThrow("time")));
                memo.setCont(c.getString(c.getColumnIndexOrThrow("cont")));
                memo.setTipMusicPath(c.getString(c.getColumnIndexOrThrow("tipMusicPath")));
                memo.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                memo.setCreateTime(c.getLong(c.getColumnIndexOrThrow("createTime")));
                memos.add(memo);
            }
        }
        // Returns an empty list, never null, when the date has no memos.
        return memos;
    }

    /** Marks the memo with this date and time done (status 1). */
    public void update(KMemo memo) {
        // A new AccountDao is made on every call.
        new AccountDao(context).update(memo);
    }
}
