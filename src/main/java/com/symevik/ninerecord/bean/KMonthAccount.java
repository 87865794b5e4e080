/*
 * Plain mutable holder with one getter and one setter per field and no logic. Callers set and read
 * each field directly, and nothing here checks or links the values.
 */
package com.symevik.ninerecord.bean;

/**
 * One row of the Kmonthaccounts table: the number of ledger entries made on one date.
 */
public class KMonthAccount {
    private int year;
    private int month;
    private int day;
    /**
     * Stored as text beside year, month and day, and neither is derived from the other. Whoever
     * sets them must keep them in step.
     */
    private String date;
    private int total;
    /**
     * Set independently of total, with no range enforced.
     */
    private int progress;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
