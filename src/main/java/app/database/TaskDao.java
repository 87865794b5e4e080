/*
 * Maps MineTask objects to rows of the MineTask table and back. All reads go through query, which
 * orders rows by taskId and builds each MineTask from ten columns. Writes share values for the
 * columns that can change, while insertAll alone writes tagV and createTime. update finds its row
 * by tagV, so tagV acts as the task's key.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symevik.ninerecord.bean.MineTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the MineTask table of qfish.db: the task list, one row per task letter (tagV), kept in the order
 * the tasks were inserted.
 */
public class TaskDao {

    private final DatabaseHelper dbHelper;

    public TaskDao(Context context) {
        // Opens the same qfish.db file that MemoWidgetUpdater uses.
        dbHelper = new DatabaseHelper(context, "qfish.db");
    }

    public ArrayList<MineTask> findAll() {
        // A null selection returns every row, ordered by taskId.
        return query(null, null);
    }

    /** The tasks with this letter (one row, or none). */
    public ArrayList<MineTask> findByTag(String tagV) {
        return query("tagV = ?", new String[]{tagV});
    }

    public void insertAll(List<MineTask> tasks) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The whole list goes in one transaction: it commits only when the loop ends without
        // throwing, and endTransaction rolls it back otherwise.
        db.beginTransaction();
        try {
            for (MineTask task : tasks) {
                ContentValues values = values(task);
                // tagV and createTime are written only here, so update never changes a task's
                // letter or its creation time.
                values.put("tagV", task.getTagV());
                values.put("createTime", task.getCreateTime());
                // insert reports a failed row by returning -1 instead of throwing, so that row is
                // skipped while the rest still commit.
                db.insert("MineTask", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the task's counters, texts and times in the row with its letter. */
    public void update(MineTask task) {
        // Updates every row whose tagV matches. When none matches, nothing is written and no row
        // is added.
        dbHelper.getWritableDatabase().update("MineTask", values(task), "tagV = ?", new String[]{task.getTagV()});
    }

    private ContentValues values(MineTask task) {
        ContentValues values = new ContentValues();
        values.put("tag", task.getTag());
        values.put("totalTimes", task.getTotalTimes());
        values.put("currentTimes", task.getCurrentTimes());
        values.put("type", task.getType());
        values.put("coin", task.getCoin());
        values.put("toast", task.getToast());
        values.put("btn", task.getBtn());
        values.put("updateTime", task.getUpdateTime());
        return values;
    }

    private ArrayList<MineTask> query(String where, String[] args) {
        ArrayList<MineTask> tasks = new ArrayList<>();
        try (Cursor c = dbHelper.getReadableDatabase().query("MineTask", null, where, args, null, null, "taskId")) {
            while (c.moveToNext()) {
                // The argument order must match MineTask's constructor: coin, toast, btn, tag,
                // tagV, totalTimes, currentTimes, type, createTime, updateTime.
                tasks.add(new MineTask(c.getInt(c.getColumnIndexOrThrow("coin")), c.getString(c.getColumnIndexOrThrow("toast")),
                        c.getString(c.getColumnIndexOrThrow("btn")), c.getInt(c.getColumnIndexOrThrow("tag")),
                        c.getString(c.getColumnIndexOrThrow("tagV")), c.getInt(c.getColumnIndexOrThrow("totalTimes")),
                        c.getInt(c.getColumnIndexOrThrow("currentTimes")), c.getInt(c.getColumnIndexOrThrow("type")),
                        c.getLong(c.getColumnIndexOrThrow("createTime")), c.getLong(c.getColumnIndexOrThrow("updateTime"))));
            }
        }
        return tasks;
    }
}
