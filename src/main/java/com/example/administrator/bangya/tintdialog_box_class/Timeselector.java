/*
 * Wraps a DatePickerDialog, optionally followed by a TimePickerDialog, around one Calendar that
 * starts at the current moment. The date step sets that calendar to midnight of the picked day.
 * When a time is wanted, the time step sets the hour and minute on the same calendar before the
 * Date goes to Select_return.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择：show() 选日期（onlyDate 为 false 时接着选时间），show1() 选日期再选时间。
 * 选好后把结果交给 Select_return.back(Date)。
 */
public class Timeselector {
    private final Activity activity;
    /**
     * True with the one-argument constructor, in which case show() asks for a date only.
     */
    private final boolean onlyDate;
    private Select_return select_return;

    public interface Select_return {
        void back(Date date);
    }

    public Timeselector(Activity activity) {
        this(activity, true);
    }

    public Timeselector(Activity activity, boolean onlyDate) {
        this.activity = activity;
        this.onlyDate = onlyDate;
    }

    public void setSelect_return(Select_return select_return) {
        this.select_return = select_return;
    }

    public void show() {
        // withTime is the inverse of onlyDate.
        pick(!onlyDate);
    }

    public void show1() {
        // Always asks for a time as well, whatever onlyDate holds.
        pick(true);
    }

    private void pick(final boolean withTime) {
        // Starts at the current moment, which also seeds the date dialog's initial day.
        final Calendar c = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The month is zero-based as the DatePicker reports it, matching Calendar; the
                // time fields are zeroed, so a date-only result is 00:00:00.000 of the picked day.
                c.set(year, month, day, 0, 0, 0);
                // set(year, month, day, hour, minute, second) leaves the milliseconds from the
                // current moment, so they are cleared separately.
                c.set(Calendar.MILLISECOND, 0);
                if (!withTime) {
                    back(c.getTime());
                    return;
                }
                // The time dialog opens at the current hour and minute, in 24-hour mode.
                Calendar now = Calendar.getInstance();
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // Seconds and milliseconds stay zero from the date step.
                        c.set(Calendar.HOUR_OF_DAY, hour);
                        c.set(Calendar.MINUTE, minute);
                        back(c.getTime());
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void back(Date date) {
        if (select_return != null) {
            select_return.back(date);
        }
    }
}
