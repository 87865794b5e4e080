/*
 * Reads and writes ledger rows in the Kaccounts table of the qfish.db SQLite database, along with
 * per-date counters in Kmonthaccounts, budgets in Kbudget and a status flag in Kmemo. Sum methods
 * return one SUM(kaAmount) as an int for a filter. List methods map each cursor row into a
 * KAccount or KMonthAccount, and the paged variants pass offsets straight into SQLite LIMIT.
 * insert and delete keep the Kmonthaccounts row for the account's date in step with Kaccounts by
 * reading it through getMonthAccounts and writing it back inside the same transaction. Every
 * method reaches the database through the one DatabaseHelper made in the constructor.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.DateUtils;

import com.symevik.ninerecord.bean.KAccount;
import com.symevik.ninerecord.bean.KMemo;
import com.symevik.ninerecord.bean.KMonthAccount;
import com.symevik.ninerecord.bean.Kbudget;

import java.util.ArrayList;

public class AccountDao {

    /**
     * Shared by all methods; SQLiteOpenHelper caches the open database, so repeated
     * getReadableDatabase calls reuse it until insert closes it.
     */
    private DatabaseHelper dbHelper = null;

    public AccountDao(Context context) {
        // The two-argument DatabaseHelper constructor fixes the schema version, so this DAO always
        // opens qfish.db at that version.
        dbHelper = new DatabaseHelper(context, "qfish.db");
    }

    /**
     * Sums kaAmount over all rows of one type. SUM over no matching rows still returns one row
     * holding NULL, so moveToFirst succeeds and the result is whatever getInt reads from that
     * NULL. The type is bound as its decimal string, e.g. 1 becomes "1", and the integer affinity
     * of the type column makes the comparison numeric.
     */
    @SuppressLint("Range")
    public int sumByType(int type) {
        int total = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select SUM(kaAmount) from Kaccounts where type = ?", new String[]{type + ""});
        if (cursor.moveToFirst()) {
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }

    /**
     * Same aggregate narrowed to one dateMonth value, compared as exact text, so the month
     * argument must match the stored dateMonth string character for character.
     */
    @SuppressLint("Range")
    public int sumByMonthAndType(String month, int type) {
        int total = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select SUM(kaAmount) from Kaccounts where dateMonth = ? and type = ?", new String[]{month, type + ""});
        if (cursor.moveToFirst()) {
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }

    /**
     * Sums one type for a single date string; the date column is text, so matching is exact string
     * equality.
     */
    @SuppressLint("Range")
    public int sumByDateAndType(String date, int type) {
        int total = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select SUM(kaAmount) from Kaccounts where date = ? and type = ?", new String[]{date, type + ""});
        if (cursor.moveToFirst()) {
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }

    /**
     * Adds a kcName filter to the month sum, so name, dateMonth and type must all match exactly.
     */
    @SuppressLint("Range")
    public int sumByNameMonthAndType(String name, String month, int type) {
        int total = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select SUM(kaAmount) from Kaccounts where kcName = ? and dateMonth = ? and type = ?", new String[]{name, month, type + ""});
        if (cursor.moveToFirst()) {
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }


    /**
     * Removes every Kaccounts row whose createTime and type match the account. If at least one row
     * went, it lowers both total and progress of the Kmonthaccounts row for the account's date by
     * one. The decrement is one no matter how many rows were deleted: two matches still take total
     * from 5 to 4. All steps share one transaction, so an exception before
     * setTransactionSuccessful rolls the delete back in endTransaction.
     */
    public void delete(KAccount account, int type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int deletedRows = db.delete("Kaccounts", "createTime = ? and type = ?",
                    new String[]{String.valueOf(account.getCreateTime()), type + ""});
            if (deletedRows > 0) {
                // Reads the counter through getMonthAccounts while the transaction is open. Only
                // the first returned row's values feed the update, but the update's where clause
                // hits every row with that date.
                ArrayList<KMonthAccount> monthAccounts = getMonthAccounts(account.getDate());
                if (monthAccounts.size() > 0) {
                    ContentValues values = new ContentValues();
                    // Both counters are written from the values just read, e.g. total 3 and
                    // progress 1 become 2 and 0.
                    values.put("total", monthAccounts.get(0).getTotal() - 1);
                    values.put("progress", monthAccounts.get(0).getProgress() - 1);
                    db.update("Kmonthaccounts", values, "date=?", new String[]{account.getDate()});
                }
            }
            // Marking success here makes endTransaction commit; without it every change in the
            // block is rolled back.
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }
    /**
     * Name-filtered form of the per-date sum, matching kcName, date and type exactly.
     */
    @SuppressLint("Range")
    public int sumByNameDateAndType(String name, String date, int type) {
        int total = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select SUM(kaAmount) from Kaccounts where kcName = ? and date = ? and type = ?", new String[]{name, date, type + ""});
        if (cursor.moveToFirst()) {
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }

    /**
     * Converts the start and end strings with DateUtils.toTimeMillis and keeps rows whose
     * createTime lies between them, both ends included, for one kcName and type. The bounds are
     * bound as strings, and the integer affinity of createTime makes them compare as numbers.
     */
    @SuppressLint("Range")
    public int sumByNameAndTimeRange(String name, String startTime, String endTime, int type) {
        int total = 0;
        String start = DateUtils.toTimeMillis(startTime) + "";
        String end = DateUtils.toTimeMillis(endTime) + "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select SUM(kaAmount) from Kaccounts where kcName = ? and createTime >= ? and createTime <= ? and type = ?", new String[]{name, start, end, type + ""});
        if (cursor.moveToFirst()) {
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }

    /**
     * Same inclusive createTime window as above without the name filter, so it covers every kcName
     * of the type.
     */
    @SuppressLint("Range")
    public int sumByTimeRange(String startTime, String endTime, int type) {
        int total = 0;
        String start = DateUtils.toTimeMillis(startTime) + "";
        String end = DateUtils.toTimeMillis(endTime) + "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select SUM(kaAmount) from Kaccounts where createTime >= ? and createTime <= ? and type = ?", new String[]{start, end, type + ""});
        if (cursor.moveToFirst()) {
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }

    /**
     * Returns every row of the given type, newest createTime first, or rows of any type when type
     * is -1. Each KAccount takes its type from the stored row, so the -1 case still carries the
     * real types.
     */
    @SuppressLint("Range")
    public ArrayList<KAccount> listByType(int type) {
        ArrayList<KAccount> accounts = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String orderBy = "createTime DESC";

        Cursor cursor;

        // -1 is the all-types sentinel: the query then has no where clause.
        if (type == -1) {
            cursor = db.query("Kaccounts", new String[]{"kaUse", "type", "kcName", "kcObjectId", "kaMemoDesc", "kaAmount",
                            "date", "dateMonth", "createTime"},
                    null, null, null, null, orderBy, null);
        } else {
            cursor = db.query("Kaccounts", new String[]{"kaUse", "type", "kcName", "kcObjectId", "kaMemoDesc", "kaAmount",
                            "date", "dateMonth", "createTime"},
                    "type = ?", new String[]{type + ""},
                    null, null, orderBy, null);

        }
        // Column positions are looked up by name for each row, so the order of the projection
        // above does not matter.
        while (cursor.moveToNext()) {
            String kaUse = cursor.getString(cursor.getColumnIndex("kaUse"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            String kcName = cursor.getString(cursor.getColumnIndex("kcName"));
            String kcObjectId = cursor.getString(cursor.getColumnIndex("kcObjectId"));
            String kaMemoDesc = cursor.getString(cursor.getColumnIndex("kaMemoDesc"));
            int kaAmount = cursor.getInt(cursor.getColumnIndex("kaAmount"));
            String dateMonth = cursor.getString(cursor.getColumnIndex("dateMonth"));
            long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            int typeItem = cursor.getInt(cursor.getColumnIndex("type"));
            KAccount account = new KAccount();
            account.setType(typeItem);
            account.setKaUse(kaUse);
            account.setKcName(kcName);
            account.setKcObjectId(kcObjectId);
            account.setKaMemoDesc(kaMemoDesc);
            account.setKaAmount(kaAmount);
            account.setDateMonth(dateMonth);
            account.setDate(date);
            account.setCreateTime(createTime);
            accounts.add(account);
        }
        cursor.close();
        return accounts;
    }

    /**
     * Pages through one date's rows of one type, newest first. The limit string "page,limit" is
     * SQLite's LIMIT offset,count, so page is a row offset and not a page number: page 20 with
     * limit 10 returns the 21st to 30th rows.
     */
    @SuppressLint("Range")
    public ArrayList<KAccount> listByDatePage(int page, int limit, String date, int type) {
        ArrayList<KAccount> accounts = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String orderBy = "createTime DESC";
        Cursor cursor = db.query("Kaccounts", new String[]{"kaUse", "kcName", "type", "kcObjectId",
                        "kaMemoDesc", "kaAmount", "date", "dateMonth", "createTime"},
                "date = ? and type = ?", new String[]{String.valueOf(date), type + ""},
                null, null, orderBy, page + "," + limit);
        while (cursor.moveToNext()) {
            String kaUse = cursor.getString(cursor.getColumnIndex("kaUse"));
            String rowDate = cursor.getString(cursor.getColumnIndex("date"));
            String kcName = cursor.getString(cursor.getColumnIndex("kcName"));
            String kcObjectId = cursor.getString(cursor.getColumnIndex("kcObjectId"));
            String kaMemoDesc = cursor.getString(cursor.getColumnIndex("kaMemoDesc"));
            int kaAmount = cursor.getInt(cursor.getColumnIndex("kaAmount"));
            String dateMonth = cursor.getString(cursor.getColumnIndex("dateMonth"));
            long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            KAccount account = new KAccount();
            // Type comes from the argument rather than the row; the where clause makes them equal
            // for every returned row.
            account.setType(type);
            account.setKaUse(kaUse);
            account.setKcName(kcName);
            account.setKcObjectId(kcObjectId);
            account.setKaMemoDesc(kaMemoDesc);
            account.setKaAmount(kaAmount);
            account.setDateMonth(dateMonth);
            account.setDate(rowDate);
            account.setCreateTime(createTime);
            accounts.add(account);
        }
        cursor.close();
        return accounts;


    }
    /**
     * Month counterpart of listByDatePage: it filters on exact dateMonth text and pages with the
     * same offset,count meaning.
     */
    @SuppressLint("Range")
    public ArrayList<KAccount> listByMonthPage(int page, int limit, String month, int type) {
        ArrayList<KAccount> accounts = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String orderBy = "createTime DESC";
        Cursor cursor = db.query("Kaccounts", new String[]{"kaUse", "kcName", "type", "kcObjectId",
                        "kaMemoDesc", "kaAmount", "date", "dateMonth", "createTime"},
                "dateMonth = ? and type = ?", new String[]{String.valueOf(month), type + ""},
                null, null, orderBy, page + "," + limit);
        while (cursor.moveToNext()) {
            String kaUse = cursor.getString(cursor.getColumnIndex("kaUse"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            String kcName = cursor.getString(cursor.getColumnIndex("kcName"));
            String kcObjectId = cursor.getString(cursor.getColumnIndex("kcObjectId"));
            String kaMemoDesc = cursor.getString(cursor.getColumnIndex("kaMemoDesc"));
            int kaAmount = cursor.getInt(cursor.getColumnIndex("kaAmount"));
            String dateMonth = cursor.getString(cursor.getColumnIndex("dateMonth"));
            long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            KAccount account = new KAccount();
            account.setType(type);
            account.setKaUse(kaUse);
            account.setKcName(kcName);
            account.setKcObjectId(kcObjectId);
            account.setKaMemoDesc(kaMemoDesc);
            account.setKaAmount(kaAmount);
            account.setDateMonth(dateMonth);
            account.setDate(date);
            account.setCreateTime(createTime);
            accounts.add(account);
        }
        cursor.close();
        return accounts;
    }

    /**
     * Returns up to ten rows whose createTime lies in the inclusive range, newest first. A type of
     * -1 drops the type filter. Unlike the other paged methods, page here is a 1-based page
     * number.
     */
    @SuppressLint("Range")
    public ArrayList<KAccount> listByTimeRangePage(int page, long startTime, long endTime, int type) {
        ArrayList<KAccount> accounts = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String orderBy = "createTime desc";
        String start = startTime + "";
        String end = endTime + "";
        // The offset is (page - 1) * 10, e.g. page 3 starts at row offset 20 and page 1 at 0. The
        // page size of 10 is fixed here and again in the LIMIT count argument.
        String pageNo = ((page - 1) * 10) + "";
        Cursor cursor;
        if (type == -1) {
            // select * fetches every column; values are read by name below, so extra columns such
            // as accountID are ignored.
            cursor = db.rawQuery("select * from Kaccounts where createTime >= ? and createTime <= ? order by " + orderBy + " limit ? , ?",
                    new String[]{start, end, pageNo, "10"});
        } else {
            cursor = db.rawQuery("select * from Kaccounts where createTime >= ? and createTime <= ?"+" " +
                            " and type = " +
                            "?order by " + orderBy + " limit ? , ?",
                    new String[]{start, end,type+"", pageNo, "10"});
        }
        while (cursor.moveToNext()) {
            String kaUse = cursor.getString(cursor.getColumnIndex("kaUse"));
            String kcName = cursor.getString(cursor.getColumnIndex("kcName"));
            String kcObjectId = cursor.getString(cursor.getColumnIndex("kcObjectId"));
            String kaMemoDesc = cursor.getString(cursor.getColumnIndex("kaMemoDesc"));
            int kaAmount = cursor.getInt(cursor.getColumnIndex("kaAmount"));
            String dateMonth = cursor.getString(cursor.getColumnIndex("dateMonth"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            int rowType = cursor.getInt(cursor.getColumnIndex("type"));
            KAccount account = new KAccount();
            account.setType(rowType);
            account.setKaUse(kaUse);
            account.setKcName(kcName);
            account.setKcObjectId(kcObjectId);
            account.setKaMemoDesc(kaMemoDesc);
            account.setKaAmount(kaAmount);
            account.setDateMonth(dateMonth);
            account.setDate(date);
            account.setCreateTime(createTime);
            accounts.add(account);
        }
        cursor.close();
        return accounts;

    }


    /**
     * Type-filtered paging with the same LIMIT offset,count meaning as listByDatePage. There is no
     * -1 shortcut here, so -1 matches only rows stored with that type.
     */
    @SuppressLint("Range")
    public ArrayList<KAccount> listByTypePage(int page, int limit, int type) {
        ArrayList<KAccount> accounts = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String orderBy = "createTime DESC";
        Cursor cursor = db.query("Kaccounts", new String[]{"kaUse", "type", "kcName", "kcObjectId",
                        "kaMemoDesc", "kaAmount", "date", "dateMonth", "createTime"},
                "type = ?", new String[]{type + ""},
                null, null, orderBy, page + "," + limit);
        while (cursor.moveToNext()) {
            String kaUse = cursor.getString(cursor.getColumnIndex("kaUse"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            String kcName = cursor.getString(cursor.getColumnIndex("kcName"));
            String kcObjectId = cursor.getString(cursor.getColumnIndex("kcObjectId"));
            String kaMemoDesc = cursor.getString(cursor.getColumnIndex("kaMemoDesc"));
            int kaAmount = cursor.getInt(cursor.getColumnIndex("kaAmount"));
            String dateMonth = cursor.getString(cursor.getColumnIndex("dateMonth"));
            long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            KAccount account = new KAccount();
            account.setType(type);
            account.setKaUse(kaUse);
            account.setKcName(kcName);
            account.setKcObjectId(kcObjectId);
            account.setKaMemoDesc(kaMemoDesc);
            account.setKaAmount(kaAmount);
            account.setDateMonth(dateMonth);
            account.setDate(date);
            account.setCreateTime(createTime);
            accounts.add(account);
        }
        cursor.close();
        return accounts;


    }


    /**
     * Returns the budgetValue for a month and type, or 0 when no Kbudget row matches. insertBudget
     * never replaces rows, so several can match; the loop keeps the value of the last row read,
     * and with no ORDER BY that row's position is up to SQLite.
     */
    @SuppressLint("Range")
    public int getBudget(String month, int type) {
        int res = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("Kbudget", new String[]{"budgetValue", "type", "createTime", "month"}, "month = ? and type = ?", new String[]{month, type + ""}, null, null, null);
        while (cursor.moveToNext()) {
            int budgetValue = cursor.getInt(cursor.getColumnIndex("budgetValue"));
            res = budgetValue;
        }
        cursor.close();
        return res;
    }

    /**
     * Loads the Kmonthaccounts rows for one exact date string. insert and delete use only the
     * first element and treat an empty list as no counter row for that date.
     */
    @SuppressLint("Range")
    public ArrayList<KMonthAccount> getMonthAccounts(String date) {
        ArrayList<KMonthAccount> monthAccounts = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("Kmonthaccounts", new String[]{"year", "month", "day", "date", "total", "progress"}, "date=?", new String[]{date}, null, null, null);
        while (cursor.moveToNext()) {
            int year = cursor.getInt(cursor.getColumnIndex("year"));
            int month = cursor.getInt(cursor.getColumnIndex("month"));
            int day = cursor.getInt(cursor.getColumnIndex("day"));
            String storeDate = cursor.getString(cursor.getColumnIndex("date"));
            int total = cursor.getInt(cursor.getColumnIndex("total"));
            int progress = cursor.getInt(cursor.getColumnIndex("progress"));
            KMonthAccount monthAccount = new KMonthAccount();
            monthAccount.setYear(year);
            monthAccount.setMonth(month);
            monthAccount.setDay(day);
            monthAccount.setDate(storeDate);
            monthAccount.setTotal(total);
            monthAccount.setProgress(progress);
            monthAccounts.add(monthAccount);
        }
        cursor.close();
        return monthAccounts;
    }

    /**
     * Loads all counter rows of one year and month. The ints are bound as decimal strings and
     * compared through the columns' integer affinity, so a stored month part "05" is held as 5 and
     * monthInput 5 finds it.
     */
    @SuppressLint("Range")
    public ArrayList<KMonthAccount> getMonthAccountsByYearMonth(int yearInput, int monthInput) {
        ArrayList<KMonthAccount> monthAccounts = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("Kmonthaccounts", new String[]{"year", "month", "day", "date",
                        "total", "progress"}, "year=? and month=?",
                new String[]{String.valueOf(yearInput), String.valueOf(monthInput)}, null, null, null);
        while (cursor.moveToNext()) {
            int year = cursor.getInt(cursor.getColumnIndex("year"));
            int month = cursor.getInt(cursor.getColumnIndex("month"));
            int day = cursor.getInt(cursor.getColumnIndex("day"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            int total = cursor.getInt(cursor.getColumnIndex("total"));
            int progress = cursor.getInt(cursor.getColumnIndex("progress"));
            KMonthAccount monthAccount = new KMonthAccount();
            monthAccount.setYear(year);
            monthAccount.setMonth(month);
            monthAccount.setDay(day);
            monthAccount.setDate(date);
            monthAccount.setTotal(total);
            monthAccount.setProgress(progress);
            monthAccounts.add(monthAccount);
        }
        cursor.close();
        return monthAccounts;
    }

    /**
     * Writes one account row and, in the same transaction, either raises the Kmonthaccounts total
     * for its date or creates that counter row with total 1 and progress 0. Returns the new row id
     * cast to int, or -1 when SQLite's insert fails, in which case the counter is left alone.
     */
    public int insert(KAccount account) {
        long res = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("kaUse", account.getKaUse());
        values.put("kcObjectId", account.getKcObjectId());
        values.put("dateMonth", account.getDateMonth());
        values.put("kcName", account.getKcName());
        values.put("type", account.getType());
        values.put("date", account.getDate());
        values.put("kaMemoDesc", account.getKaMemoDesc());
        values.put("kaAmount", account.getKaAmount());
        values.put("createTime", account.getCreateTime());
        db.beginTransaction();
        try {
            res = db.insert("Kaccounts", null, values);
            // db.insert returns -1 on failure and a positive row id otherwise, so the counter step
            // runs only after a real insert.
            if (res > 0) {
                ArrayList<KMonthAccount> monthAccounts = getMonthAccounts(account.getDate());
                if (monthAccounts.size() > 0) {
                    ContentValues value = new ContentValues();
                    // Only total rises; progress keeps its stored value, e.g. total 2 with
                    // progress 1 becomes total 3 with progress 1.
                    value.put("total", monthAccounts.get(0).getTotal() + 1);
                    db.update("Kmonthaccounts", value, "date=?", new String[]{account.getDate()});
                } else {
                    // Splits the date on hyphens into at most three parts for year, month and day;
                    // any further hyphen stays inside the day part. A date with fewer than two
                    // hyphens makes dateParts[1] or dateParts[2] throw, and the finally block then
                    // ends the transaction unsuccessfully, undoing the account insert too.
                    String[] dateParts = account.getDate().split("-", 3);
                    ContentValues value = new ContentValues();
                    // The parts go in as text, and the integer columns convert numeric text such
                    // as "07" to 7.
                    value.put("year", dateParts[0]);
                    value.put("month", dateParts[1]);
                    value.put("day", dateParts[2]);
                    value.put("date", account.getDate());
                    value.put("total", 1);
                    value.put("progress", 0);
                    // The counter row keeps the createTime of the account that first created it.
                    value.put("createTime", account.getCreateTime());
                    db.insert("Kmonthaccounts", null, value);
                }
            }
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
        // Closes the helper's shared database; the next getReadableDatabase or getWritableDatabase
        // call on dbHelper reopens it.
        db.close();
        return (int) res;
    }

    /**
     * Appends a Kbudget row in its own transaction without checking for an existing row of the
     * same month and type. Returns the row id as int, or -1 on failure.
     */
    public int insertBudget(Kbudget budget) {
        long res = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("budgetValue", budget.getBudgetValue());
        values.put("createTime", budget.getCreateTime());
        values.put("type", budget.getType());
        values.put("month", budget.getMonth());
        db.beginTransaction();
        try {
            res = db.insert("Kbudget", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return (int) res;
    }

    /**
     * Sets status to 1 on every Kmemo row whose date and time both equal the memo's. No
     * transaction is opened and the count of affected rows is not used.
     */
    public void update(KMemo memo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", 1);
        // The status, date and time columns live in the Kmemo table
        db.update("Kmemo", values, "date=? and time=?", new String[]{memo.getDate(), memo.getTime()});
    }
}
