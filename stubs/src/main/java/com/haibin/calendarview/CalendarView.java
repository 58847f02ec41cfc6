/*
 * Stand-in for com.haibin.calendarview.CalendarView (huanghaibin's CalendarView library, not
 * served): a month grid starting on Sunday, today marked, a day selected by tap, the month changed
 * by a horizontal swipe, scrolling to today or to a date, and the select and year-change listeners.
 * Like the library, a swipe selects today in the current month and the 1st in any other month.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        /**
         * Nothing in this stub calls onCalendarOutOfRange, because it keeps no selectable date
         * range; the library calls it when a date outside the range set on the view is chosen.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView[] cells = new TextView[42];
    private final GestureDetector swipe;
    private Calendar selected = today();
    private int shownYear = selected.getYear();
    private int shownMonth = selected.getMonth();
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;

    /**
     * The library's own XML attributes, such as the first day of the week or the theme colors, are
     * read by the library but ignored here: the grid always starts on Sunday and its colors are
     * fixed in render.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);
        LinearLayout week = new LinearLayout(context);
        for (String name : WEEK) {
            TextView label = cell(context, cellHeight * 3 / 4);
            label.setText(name);
            label.setTextColor(Color.GRAY);
            week.addView(label);
        }
        addView(week);
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                TextView cell = cell(context, cellHeight);
                cell.setOnClickListener(v -> select((Calendar) v.getTag(), true, true));
                cells[row * 7 + column] = cell;
                line.addView(cell);
            }
            addView(line);
        }
        swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                int month = shownYear * 12 + shownMonth - 1 + (velocityX < 0 ? 1 : -1);
                Calendar first = new Calendar(month / 12, month % 12 + 1, 1);
                Calendar now = today();
                boolean current = first.getYear() == now.getYear() && first.getMonth() == now.getMonth();
                select(current ? now : first, false, true);
                return true;
            }
        });
        render();
    }

    private static TextView cell(Context context, int height) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new LayoutParams(0, height, 1));
        return cell;
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /** A fling ends as a cancel for the day under the finger, so a swipe never also taps a day. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipe.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void select(Calendar calendar, boolean isClick, boolean notify) {
        int oldYear = shownYear;
        selected = calendar;
        shownYear = calendar.getYear();
        shownMonth = calendar.getMonth();
        render();
        if (!notify) {
            return;
        }
        if (yearListener != null && shownYear != oldYear) {
            yearListener.onYearChange(shownYear);
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private void render() {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        day.set(shownYear, shownMonth - 1, 1);
        day.add(java.util.Calendar.DAY_OF_MONTH, 1 - day.get(java.util.Calendar.DAY_OF_WEEK));
        for (TextView cell : cells) {
            Calendar date = new Calendar(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH) + 1,
                    day.get(java.util.Calendar.DAY_OF_MONTH));
            boolean isSelected = date.getYear() == selected.getYear() && date.getMonth() == selected.getMonth()
                    && date.getDay() == selected.getDay();
            cell.setTag(date);
            cell.setText(String.valueOf(date.getDay()));
            if (isSelected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(0xFF1B72FE);
                cell.setBackground(circle);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setBackground(null);
                cell.setTextColor(date.isCurrentDay() ? 0xFFCE2424 : date.getMonth() == shownMonth ? 0xFF333333 : 0xFFBBBBBB);
            }
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    public int getCurYear() {
        return today().getYear();
    }

    public int getCurMonth() {
        return today().getMonth();
    }

    public int getCurDay() {
        return today().getDay();
    }

    public void scrollToCurrent() {
        select(today(), false, true);
    }

    /** smooth is accepted as the library takes it; the grid changes at once. */
    public void scrollToCalendar(int year, int month, int day, boolean smooth, boolean invokeListener) {
        select(new Calendar(year, month, day), false, invokeListener);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }
}
