/*
 * Builds a date selector from three number wheels for year, month and day, and keeps the month and
 * day ranges consistent with the selected year and month and with optional minimum and maximum
 * dates. Every path that changes the year or month (a wheel scroll, setDate or a new bound)
 * recomputes the month range before the day range, because the day range is computed from the year
 * and month fields. The int fields mirror the wheels and the bounds, while the get methods read
 * the wheels directly. After each wheel change the registered listener receives the resulting
 * year, month and day.
 */
package com.fennovel.hddparent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.tools.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePicker extends LinearLayout {

    /**
     * Selected date as last stored by a setter or a wheel listener; updateMonthRange and
     * updateDayRange read these fields, not the wheels.
     */
    public int day;
    public int month;
    public int year;

    /**
     * Bound fields compared against the selected year and month by both range updates. They start
     * at 0, so until setMaxDate or setMinDate runs, a year taken from the calendar never matches
     * them and the full ranges apply.
     */
    public int maxDay;
    public int maxMonth;
    public int maxYear;
    public int minDay;
    public int minMonth;
    public int minYear;

    public CustomNumberPicker dayPicker;
    public CustomNumberPicker monthPicker;
    public CustomNumberPicker yearPicker;

    public IOnDatePickerListener listener;

    public DatePicker(Context context) {
        super(context);
        initView();
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Returns the wheel's value rather than the day field; the wheel listeners use these getters
     * to refresh the fields after a range change.
     */
    public int getDay() {
        return this.dayPicker.getValue();
    }

    public int getMonth() {
        return this.monthPicker.getValue();
    }

    public int getYear() {
        return this.yearPicker.getValue();
    }

    /**
     * The layout is inflated before the wheels are looked up, and setDate runs before the value
     * listeners are attached, so the initial current date does not reach the date listener. The
     * day wheel wraps, so scrolling past the last day returns to the first.
     */
    public final void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_date_picker, this, true);
        this.yearPicker = findViewById(R.id.view_picker_year);
        this.monthPicker = findViewById(R.id.view_picker_month);
        this.dayPicker = findViewById(R.id.view_picker_day);
        this.dayPicker.setWrapSelectorWheel(true);
        this.setDate(Calendar.getInstance(Locale.ENGLISH));
        this.yearPicker.setOnValueChangedListener(this.onYearChangedListener);
        this.monthPicker.setOnValueChangedListener(this.onMonthChangedListener);
        this.dayPicker.setOnValueChangedListener(this.onDayChangedListener);
    }

    /**
     * The month range depends on the year, and the day range on both, so months are updated first.
     * Each wheel is read after its range changes, so the listener receives the month and day the
     * wheels show (February 29 becomes 28 in a common year).
     */
    public CustomNumberPicker.OnValueChangeListener onYearChangedListener = (picker, oldVal, newVal) -> {
        this.year = newVal;
        this.updateMonthRange();
        this.month = this.getMonth();
        this.updateDayRange();
        this.day = this.getDay();
        if (this.listener != null) {
            this.listener.onDateChanged(this, newVal, this.month, this.day);
        }
    };

    /**
     * A month change leaves the month range alone and only recomputes the day range; the day read
     * back from the wheel is what the listener receives.
     */
    public CustomNumberPicker.OnValueChangeListener onMonthChangedListener = (picker, oldVal, newVal) -> {
        this.year = this.getYear();
        this.month = newVal;
        this.updateDayRange();
        this.day = this.getDay();
        if (this.listener != null) {
            this.listener.onDateChanged(this, this.year, newVal, this.day);
        }
    };

    /**
     * A day change needs no range update; year and month are refreshed from the wheels before
     * notifying.
     */
    public CustomNumberPicker.OnValueChangeListener onDayChangedListener = (picker, oldVal, newVal) -> {
        this.year = this.getYear();
        this.month = this.getMonth();
        this.day = newVal;
        if (this.listener != null) {
            this.listener.onDateChanged(this, this.year, this.month, newVal);
        }
    };

    /**
     * Example: with maxMonth 6 and minMonth 3 in different years, the max year offers months 1 to
     * 6, the min year 3 to 12 and any other year 1 to 12. If minYear equals maxYear, the later
     * setMinValue narrows the same wheel to 3 to 6.
     */
    public final void updateMonthRange() {
        if (this.year == this.maxYear) {
            this.monthPicker.setMaxValue(this.maxMonth);
        } else {
            this.monthPicker.setMaxValue(12);
        }

        if (this.year == this.minYear) {
            this.monthPicker.setMinValue(this.minMonth);
        } else {
            this.monthPicker.setMinValue(1);
        }
    }

    /**
     * First sets the day wheel to 1 up to the month's length, then narrows it to maxDay or minDay
     * only when both year and month equal that bound. Example: month 2 of a leap year gives 1 to
     * 29, and if that is also the max year and month with maxDay 10, the range becomes 1 to 10.
     */
    public final void updateDayRange() {
        // month is 1-based, so day 0 of the next calendar month rolls back to the last day of the selected month
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.set(Calendar.YEAR, this.year);
        calendar.set(Calendar.MONTH, this.month);
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        final int dayCount = calendar.getActualMaximum(Calendar.DATE);
        this.dayPicker.setMaxValue(dayCount);
        this.dayPicker.setMinValue(1);

        if (this.year == this.maxYear && this.month == this.maxMonth) {
            this.dayPicker.setMaxValue(this.maxDay);
        }

        if (this.year == this.minYear && this.month == this.minMonth) {
            this.dayPicker.setMinValue(this.minDay);
        }
    }

    /**
     * The Calendar and Date overloads split the value through DateUtil and pass the parts to
     * setDate(int, int, int).
     */
    public void setDate(Calendar calendar) {
        this.setDate(DateUtil.getYear(calendar), DateUtil.getMonth(calendar), DateUtil.getDayOfMonth(calendar));
    }

    public void setDate(Date date) {
        this.setDate(DateUtil.getYear(DateUtil.calendarFromDate(date)), DateUtil.getMonth(DateUtil.calendarFromDate(date)), DateUtil.getDayOfMonth(DateUtil.calendarFromDate(date)));
    }

    /**
     * Each range is recomputed for the new year and month before the wheel inside it is written, so
     * a value the old range did not hold (day 31 after February) is kept.
     */
    public void setDate(int year, int month, int day) {
        this.setYear(year);
        this.updateMonthRange();
        this.setMonth(month);
        this.updateDayRange();
        this.setDay(day);
    }

    /**
     * setDay, setMonth and setYear write the field and the wheel together without recomputing
     * ranges or notifying the listener; setDate is the path that keeps the ranges in step.
     */
    public void setDay(int day) {
        this.day = day;
        this.dayPicker.setValue(day);
    }

    public void setMonth(int month) {
        this.month = month;
        this.monthPicker.setValue(month);
    }

    public void setOnDatePickerListener(IOnDatePickerListener listener) {
        this.listener = listener;
    }

    public void setYear(int year) {
        this.year = year;
        this.yearPicker.setValue(year);
    }

    public void setMaxDate(Calendar calendar) {
        this.setMaxDate(DateUtil.getYear(calendar), DateUtil.getMonth(calendar), DateUtil.getDayOfMonth(calendar));
    }

    public void setMaxDate(Date date) {
        this.setMaxDate(DateUtil.getYear(DateUtil.calendarFromDate(date)), DateUtil.getMonth(DateUtil.calendarFromDate(date)), DateUtil.getDayOfMonth(DateUtil.calendarFromDate(date)));
    }

    /**
     * Stores the max bound, then recomputes the month and day ranges for the currently selected
     * year and month; the year wheel's limit is applied through setMaxYear.
     */
    public void setMaxDate(int year, int month, int day) {
        this.setMaxYear(year);
        this.maxMonth = month;
        this.maxDay = day;
        this.updateMonthRange();
        this.updateDayRange();
    }

    /**
     * Sets only the wheel's limit; the next updateDayRange replaces it from the month's length,
     * and setMaxMonth's limit is likewise replaced by updateMonthRange.
     */
    public void setMaxDay(int day) {
        this.maxDay = day;
        this.dayPicker.setMaxValue(this.maxDay);
    }

    public void setMaxMonth(int month) {
        this.maxMonth = month;
        this.monthPicker.setMaxValue(this.maxMonth);
    }

    public void setMaxYear(int year) {
        this.maxYear = year;
        this.yearPicker.setMaxValue(this.maxYear);
    }

    public void setMinDate(Calendar calendar) {
        this.setMinDate(DateUtil.getYear(calendar), DateUtil.getMonth(calendar), DateUtil.getDayOfMonth(calendar));
    }

    public void setMinDate(Date date) {
        this.setMinDate(DateUtil.getYear(DateUtil.calendarFromDate(date)), DateUtil.getMonth(DateUtil.calendarFromDate(date)), DateUtil.getDayOfMonth(DateUtil.calendarFromDate(date)));
    }

    /**
     * Mirrors setMaxDate for the lower bound, in the same order.
     */
    public void setMinDate(int year, int month, int day) {
        this.setMinYear(year);
        this.minMonth = month;
        this.minDay = day;
        this.updateMonthRange();
        this.updateDayRange();
    }

    public void setMinDay(int day) {
        this.minDay = day;
        this.dayPicker.setMinValue(this.minDay);
    }

    public void setMinMonth(int month) {
        this.minMonth = month;
        this.monthPicker.setMinValue(this.minMonth);
    }

    public void setMinYear(int year) {
        this.minYear = year;
        this.yearPicker.setMinValue(this.minYear);
    }

    /**
     * Debug summary of the int fields only, so it shows the last values the setters and listeners
     * stored.
     */
    @Override
    public String toString() {
        return "\nSelectDate: " + this.year + "-" + this.month + "-" + this.day + "\n" +
                "  MaxDate: " + this.maxYear + "-" + this.maxMonth + "-" + this.maxDay + "\n" +
                "  MinDate: " + this.minYear + "-" + this.minMonth + "-" + this.minDay;
    }

    /**
     * Fired by the three wheel listeners with the picker and the resulting month, which follows
     * the 1 to 12 range the month wheel uses.
     */
    public interface IOnDatePickerListener {
        void onDateChanged(DatePicker v, int year, int month, int day);
    }
}
