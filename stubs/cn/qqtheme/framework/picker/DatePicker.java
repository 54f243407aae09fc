// Stand-in for AndroidPicker (cn.qqtheme.framework): year / month / day wheels within a range; reports wheel moves and the date chosen on confirm.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Unlike AndroidPicker, which draws its own wheel widget, this stub shows the year, month and day
 * on three android.widget.NumberPicker wheels and keeps the chosen date in its own fields.
 */
public class DatePicker extends WheelPicker {
    private int startYear = 2010, startMonth = 1, startDay = 1;
    private int endYear = 2030, endMonth = 12, endDay = 31;
    private int year, month, day;
    private boolean resetWhileWheel = true;
    private OnYearMonthDayPickListener pickListener;
    private OnWheelListener wheelListener;
    private NumberPicker yearWheel, monthWheel, dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** true: moving the year (or month) wheel puts the lower wheels back to their first value. */
    public void setResetWhileWheel(boolean reset) {
        resetWhileWheel = reset;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        pickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        wheelListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(year);
    }

    public String getSelectedMonth() {
        return twoDigits(month);
    }

    public String getSelectedDay() {
        return twoDigits(day);
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    private int minMonth() {
        return year == startYear ? startMonth : 1;
    }

    private int maxMonth() {
        return year == endYear ? endMonth : 12;
    }

    private int minDay() {
        return year == startYear && month == startMonth ? startDay : 1;
    }

    private int maxDay() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return year == endYear && month == endMonth ? Math.min(endDay, days) : days;
    }

    private void clamp() {
        year = Math.max(startYear, Math.min(endYear, year));
        month = Math.max(minMonth(), Math.min(maxMonth(), month));
        day = Math.max(minDay(), Math.min(maxDay(), day));
    }

    private static void setRange(NumberPicker wheel, int min, int max, int value) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
    }

    private void refreshWheels() {
        clamp();
        setRange(yearWheel, startYear, endYear, year);
        setRange(monthWheel, minMonth(), maxMonth(), month);
        setRange(dayWheel, minDay(), maxDay(), day);
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        yearWheel = newWheel();
        monthWheel = newWheel();
        dayWheel = newWheel();
        NumberPicker.Formatter twoDigit = DatePicker::twoDigits;
        monthWheel.setFormatter(twoDigit);
        dayWheel.setFormatter(twoDigit);
        refreshWheels();
        yearWheel.setOnValueChangedListener((w, oldVal, newVal) -> {
            year = newVal;
            if (resetWhileWheel) {
                month = minMonth();
                day = minDay();
            }
            refreshWheels();
            if (wheelListener != null) {
                wheelListener.onYearWheeled(year - startYear, getSelectedYear());
            }
        });
        monthWheel.setOnValueChangedListener((w, oldVal, newVal) -> {
            month = newVal;
            if (resetWhileWheel) {
                day = minDay();
            }
            refreshWheels();
            if (wheelListener != null) {
                wheelListener.onMonthWheeled(month - minMonth(), getSelectedMonth());
            }
        });
        dayWheel.setOnValueChangedListener((w, oldVal, newVal) -> {
            day = newVal;
            if (wheelListener != null) {
                wheelListener.onDayWheeled(day - minDay(), getSelectedDay());
            }
        });
        layout.addView(yearWheel, wheelParams());
        layout.addView(monthWheel, wheelParams());
        layout.addView(dayWheel, wheelParams());
        return layout;
    }

    @Override
    protected void onSubmit() {
        if (pickListener != null) {
            pickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }
}
