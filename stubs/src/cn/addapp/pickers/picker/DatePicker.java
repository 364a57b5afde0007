// Stand-in for android-pickers (cn.addapp.pickers, published on JitPack only): year, month and day wheels
// kept within a range; the day wheel follows the month's length.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DatePicker extends WheelPicker {

    public interface OnYearMonthDayPickListener {
        /** Year with four digits, month and day with two. */
        void onDatePicked(String year, String month, String day);
    }

    private int[] start = {1970, 1, 1};
    private int[] end = {2050, 12, 31};
    private int[] selected;
    private OnYearMonthDayPickListener onDatePickListener;
    private NumberPicker yearColumn;
    private NumberPicker monthColumn;
    private NumberPicker dayColumn;
    private int month;
    private int day;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar today = Calendar.getInstance();
        selected = new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)};
    }

    public void setRangeStart(int year, int month, int day) {
        start = new int[]{year, month, day};
    }

    public void setRangeEnd(int year, int month, int day) {
        end = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month, int day) {
        selected = new int[]{year, month, day};
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onDatePickListener = listener;
    }

    @Override
    protected void addColumns(LinearLayout row) {
        yearColumn = newColumn(row);
        monthColumn = newColumn(row);
        dayColumn = newColumn(row);
        int year = Math.max(start[0], Math.min(end[0], selected[0]));
        setValues(yearColumn, numbers(start[0], end[0], 4), year - start[0]);
        fillMonths(selected[1], selected[2]);
        yearColumn.setOnValueChangedListener((p, o, n) -> fillMonths(month, day));
        monthColumn.setOnValueChangedListener((p, o, n) -> {
            month = firstMonth() + n;
            fillDays(day);
        });
        dayColumn.setOnValueChangedListener((p, o, n) -> day = firstDay() + n);
    }

    private int year() {
        return start[0] + yearColumn.getValue();
    }

    private int firstMonth() {
        return year() == start[0] ? start[1] : 1;
    }

    private int firstDay() {
        return year() == start[0] && month == start[1] ? start[2] : 1;
    }

    /** Keeps the wanted month and day where the new year allows them. */
    private void fillMonths(int wantedMonth, int wantedDay) {
        int first = firstMonth();
        int last = year() == end[0] ? end[1] : 12;
        month = Math.max(first, Math.min(last, wantedMonth));
        setValues(monthColumn, numbers(first, last, 2), month - first);
        fillDays(wantedDay);
    }

    private void fillDays(int wantedDay) {
        int first = firstDay();
        int last = new GregorianCalendar(year(), month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year() == end[0] && month == end[1]) {
            last = Math.min(last, end[2]);
        }
        day = Math.max(first, Math.min(last, wantedDay));
        setValues(dayColumn, numbers(first, last, 2), day - first);
    }

    private static List<String> numbers(int from, int to, int digits) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.format(Locale.US, "%0" + digits + "d", i));
        }
        return list;
    }

    @Override
    protected void onConfirm() {
        // Read back from the wheels, which may also have been set without a change event.
        month = firstMonth() + monthColumn.getValue();
        day = firstDay() + dayColumn.getValue();
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(String.format(Locale.US, "%04d", year()),
                    String.format(Locale.US, "%02d", month), String.format(Locale.US, "%02d", day));
        }
    }
}
