/*
 * Builds a bottom dialog with a cancel/confirm bar and three NumberPicker wheels for year, month
 * and day. The Builder collects options and build wraps them. The dialog itself is created on the
 * first show and reused afterwards. Each show resets the wheels to the builder's date or today.
 * Whenever year or month changes, setRanges narrows the month and day wheels so the choice stays
 * inside the start and end dates. Confirm dismisses the dialog and hands the listener a Date for
 * the chosen day.
 */
package com.example.modlue.visittask_modlue.visittask.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.administrator.bangya.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 底部弹出的日期滚轮选择框：年、月、日，限在 setRangDate 的范围内，点“确定”回调所选日期。
 */
public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /**
     * Setters return this so calls can be chained. Labels, divider colour, text size and the year
     * bounds are read when the dialog is first built; the date and the range are read again on
     * every show.
     */
    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        /**
         * Units written after the year, month and day wheels; empty by default.
         */
        private String[] labels = {"", "", ""};
        private int dividerColor = Color.LTGRAY;
        private int contentSize = 18;
        /**
         * Initial selection; null means the current date is used on each show.
         */
        private Calendar date;
        /**
         * Inclusive bounds, either of which may be null. A null bound leaves the year at 1900 or
         * 2100 at that end, and months and days unlimited there.
         */
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** 只有年月日一种。 */
        public Builder setType(Type type) {
            return this;
        }

        /**
         * Only the first three labels are kept; hours, mins and seconds are ignored because there
         * are no time wheels.
         */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day};
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;
    private Dialog dialog;
    /**
     * Created together with the dialog, so they are null until the first show.
     */
    private NumberPicker year, month, day;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    /**
     * The dialog is built only once; later shows reuse it and only reset the selection.
     */
    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        Calendar c = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        year.setValue(c.get(Calendar.YEAR));
        // Ranges are set with the target month before month.setValue, so the value is checked
        // against the right bounds. They are then set again with the month actually stored, so the
        // day bounds match it. Example: startDate on day 15 of month 3 and date on day 10 of month
        // 1 of the same year. Month is clamped to 3, the days become 15..31 and the day is clamped
        // to 15.
        setRanges(year.getValue(), c.get(Calendar.MONTH) + 1);
        month.setValue(c.get(Calendar.MONTH) + 1);
        setRanges(year.getValue(), month.getValue());
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private Dialog createDialog() {
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, context.getString(R.string.pickerview_cancel));
        TextView submit = button(context, context.getString(R.string.pickerview_submit));
        View space = new View(context);
        bar.addView(cancel);
        // A zero-width view with weight 1 takes the free space, pushing cancel to the left edge
        // and submit to the right.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);

        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        // Without a range the year wheel spans 1900 to 2100. Months and days are narrowed later by
        // setRanges, not here.
        int minYear = builder.startDate != null ? builder.startDate.get(Calendar.YEAR) : 1900;
        int maxYear = builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : 2100;
        year = wheel(context, wheels, minYear, maxYear, builder.labels[0]);
        month = wheel(context, wheels, 1, 12, builder.labels[1]);
        // 1..31 is only a starting range; show calls setRanges before the dialog appears.
        day = wheel(context, wheels, 1, 31, builder.labels[2]);
        // NumberPicker.setValue does not fire this listener, which is why show calls setRanges
        // itself. Day changes need no listener because they affect no other wheel's range.
        NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setRanges(year.getValue(), month.getValue());
            }
        };
        year.setOnValueChangedListener(change);
        month.setOnValueChangedListener(change);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // FEATURE_NO_TITLE has to be requested before setContentView, otherwise Dialog throws.
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            // Pinned to the bottom and stretched to full width; if the window is null the default
            // placement stays.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the listener receives the date together with
                // the clicked confirm view.
                d.dismiss();
                if (builder.listener != null) {
                    builder.listener.onTimeSelect(getSelected(), v);
                }
            }
        });
        return d;
    }

    /** 所选日期（时间为 0 点）。 */
    private Date getSelected() {
        // Calendar is lenient by default, so a day past the month's end would roll into the next
        // month. Applying the range again clamps the day first, e.g. 31 becomes 28 for February of
        // a non-leap year.
        setRanges(year.getValue(), month.getValue());
        Calendar c = Calendar.getInstance();
        // Calendar.getInstance carries the current time of day, and clear removes it before the
        // date is set.
        c.clear();
        // Calendar months are zero-based, so the wheel's 1..12 is shifted down by one.
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        return c.getTime();
    }

    /** 按范围限定月、日的可选值，日数随年月变化。 */
    private void setRanges(int y, int m) {
        // Months stay 1..12 unless y is the start or end year. In that year the bound becomes that
        // date's month, shifted from zero-based.
        int minMonth = 1, maxMonth = 12;
        if (builder.startDate != null && y == builder.startDate.get(Calendar.YEAR)) {
            minMonth = builder.startDate.get(Calendar.MONTH) + 1;
        }
        if (builder.endDate != null && y == builder.endDate.get(Calendar.YEAR)) {
            maxMonth = builder.endDate.get(Calendar.MONTH) + 1;
        }
        month.setMinValue(minMonth);
        month.setMaxValue(maxMonth);
        // m is clamped to the new bounds so that the day range is computed for the month the wheel
        // will actually show, e.g. m 1 with minMonth 3 gives 3.
        m = Math.max(minMonth, Math.min(maxMonth, m));
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        // getActualMaximum gives 28, 29, 30 or 31 for that year and month, so leap years are
        // covered.
        int minDay = 1, maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day bounds tighten only when y and m fall on the start or end month itself. At the
        // end month the limit is the smaller of the end day and the month length.
        if (builder.startDate != null && y == builder.startDate.get(Calendar.YEAR)
                && m == builder.startDate.get(Calendar.MONTH) + 1) {
            minDay = builder.startDate.get(Calendar.DAY_OF_MONTH);
        }
        if (builder.endDate != null && y == builder.endDate.get(Calendar.YEAR)
                && m == builder.endDate.get(Calendar.MONTH) + 1) {
            maxDay = Math.min(maxDay, builder.endDate.get(Calendar.DAY_OF_MONTH));
        }
        // NumberPicker pulls the current day into the new bounds, e.g. 31 drops to 30 when the
        // month switches to one with 30 days.
        day.setMinValue(minDay);
        day.setMaxValue(maxDay);
    }

    /**
     * Adds a wheel and its unit label side by side to parent and returns the wheel so callers can
     * read and bound it.
     */
    private NumberPicker wheel(Context context, LinearLayout parent, int min, int max, String label) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Stops at the first and last value instead of wrapping from one end to the other.
        picker.setWrapSelectorWheel(false);
        // Keeps the wheel's inner edit field from taking focus, so tapping a value does not open
        // the soft keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextSize exists only from API 29, so older devices keep the default
        // wheel text size. The method takes pixels, hence the conversion from sp.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentSize,
                    context.getResources().getDisplayMetrics()));
        }
        parent.addView(picker);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentSize);
        text.setTextColor(Color.DKGRAY);
        parent.addView(text);
        return picker;
    }

    /**
     * Builds a padded blue text label used as a flat button; the 12 dp of padding is converted to
     * pixels for the screen density.
     */
    private static TextView button(Context context, String s) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        t.setTextColor(Color.parseColor("#057dff"));
        int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        t.setPadding(p, p, p, p);
        return t;
    }
}
