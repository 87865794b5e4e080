// Replacement for the com.haibin.calendarview month calendar (not served): one month of days in a grid under a
// header with the month and "<" / ">" to the previous and next month (in place of swiping). Tapping a day selects it,
// or, with app:select_mode="range_mode" in the layout, starts and then ends a range, and calls the listeners the code
// registers; days outside setRange or refused by the intercept listener are grey and only reported. Each day's cell
// has its yyyyMMdd as tag, and a day given to setSchemeDate shows its scheme text under the number.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        /**
         * This stub never calls onSelectOutOfRange, because it has no minimum or maximum range
         * length. The library calls it when a chosen range is shorter or longer than the lengths
         * set for it.
         */
        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private static final int RANGE_MODE = 2;
    private final int selectMode;
    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int minKey = 19000101;
    private int maxKey = 20991231;
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private final Calendar[] cellDays = new Calendar[42];
    private OnCalendarSelectListener selectListener;
    private OnCalendarRangeSelectListener rangeSelectListener;
    private OnCalendarInterceptListener interceptListener;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;
    private Map<String, Calendar> schemeDates = new HashMap<>();

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attr = getResources().getIdentifier("select_mode", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        selectMode = a.getInt(0, 0);
        a.recycle();
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        curDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        shownYear = curYear;
        shownMonth = curMonth;
        setOrientation(VERTICAL);
        LinearLayout header = row();
        header.addView(cell("<", v -> showMonth(shownYear, shownMonth - 1)));
        title = cell("", null);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(cell(">", v -> showMonth(shownYear, shownMonth + 1)));
        LinearLayout week = row();
        // The week always starts on Sunday here, and the week-start setting of the layout is not
        // read. The library can start the week on another day.
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) week.addView(cell(name, null));
        for (int i = 0; i < cells.length; i++) {
            LinearLayout line = i % 7 == 0 ? row() : (LinearLayout) getChildAt(getChildCount() - 1);
            int index = i;
            cells[i] = cell("", v -> {
                if (cellDays[index] != null) onDayClick(cellDays[index]);
            });
            line.addView(cells[i]);
        }
        render();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(String text, OnClickListener click) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        view.setOnClickListener(click);
        return view;
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    /** Days before the first or after the last date given are out of range; months outside it are not shown. */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        minKey = minYear * 10000 + minYearMonth * 100 + minYearDay;
        maxKey = maxYear * 10000 + maxYearMonth * 100 + maxYearDay;
        render();
    }

    /** Marks the days the map holds, keyed by yyyyMMdd (Calendar.toString()); it replaces the earlier marks. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        this.schemeDates = schemeDates;
        render();
    }

    /** Shows the month of today. */
    public void scrollToCurrent() {
        showMonth(curYear, curMonth);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        rangeSelectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
        render();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    private void showMonth(int year, int month) {
        if (month < 1) {
            year--;
            month = 12;
        } else if (month > 12) {
            year++;
            month = 1;
        }
        int monthKey = year * 100 + month;
        if ((year == shownYear && month == shownMonth) || monthKey < minKey / 100 || monthKey > maxKey / 100) return;
        boolean newYear = year != shownYear;
        shownYear = year;
        shownMonth = month;
        render();
        // Changing month here selects nothing and calls no select listener. The library's default
        // select mode selects a day of the new month and reports it through onCalendarSelect with
        // isClick false, so in this stub isClick is always true.
        if (monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
        if (newYear && yearChangeListener != null) yearChangeListener.onYearChange(year);
    }

    private void onDayClick(Calendar day) {
        if (interceptListener != null && interceptListener.onCalendarIntercept(day)) {
            interceptListener.onCalendarInterceptClick(day, true);
        } else if (day.key() < minKey || day.key() > maxKey) {
            if (selectMode == RANGE_MODE && rangeSelectListener != null) rangeSelectListener.onCalendarSelectOutOfRange(day);
            else if (selectMode != RANGE_MODE && selectListener != null) selectListener.onCalendarOutOfRange(day);
        } else if (selectMode == RANGE_MODE) {
            boolean isEnd = rangeStart != null && rangeEnd == null && day.key() >= rangeStart.key();
            if (isEnd) rangeEnd = day;
            else {
                rangeStart = day;
                rangeEnd = null;
            }
            render();
            if (rangeSelectListener != null) rangeSelectListener.onCalendarRangeSelect(day, isEnd);
        } else {
            selected = day;
            render();
            if (selectListener != null) selectListener.onCalendarSelect(day, true);
        }
    }

    private void render() {
        title.setText(String.format(Locale.US, "%d-%02d", shownYear, shownMonth));
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > days) {
                cell.setText("");
                cell.setTag(null);
                cellDays[i] = null;
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            Calendar day = new Calendar();
            day.setYear(shownYear);
            day.setMonth(shownMonth);
            day.setDay(dayOfMonth);
            Calendar mark = schemeDates.get(day.toString());
            cell.setText(mark == null ? String.valueOf(dayOfMonth) : dayOfMonth + "\n" + mark.getScheme());
            cell.setTag(day.toString());
            cellDays[i] = day;
            boolean refused = day.key() < minKey || day.key() > maxKey
                    || (interceptListener != null && interceptListener.onCalendarIntercept(day));
            boolean chosen = isSame(day, selected) || isSame(day, rangeStart) || isSame(day, rangeEnd);
            boolean inRange = rangeStart != null && rangeEnd != null
                    && day.key() > rangeStart.key() && day.key() < rangeEnd.key();
            cell.setTextColor(chosen ? Color.WHITE : refused ? Color.LTGRAY
                    : day.key() == curYear * 10000 + curMonth * 100 + curDay ? 0xFF00897B : Color.DKGRAY);
            cell.setBackgroundColor(chosen ? 0xFF00897B : inRange ? 0xFFB2DFDB : Color.TRANSPARENT);
        }
    }

    private static boolean isSame(Calendar a, Calendar b) {
        return b != null && a.key() == b.key();
    }
}
