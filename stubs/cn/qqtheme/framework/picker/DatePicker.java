// Stand-in for WheelPicker (cn.qqtheme.framework.picker.DatePicker): shows a plain
// android.app.DatePickerDialog limited to the year range and reports the pick as zero-padded
// strings ("2017", "03", "09") to OnYearMonthDayPickListener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker {

    /** Year, month and day are picked; the only mode this stand-in offers. */
    public static final int YEAR_MONTH_DAY = 0;

    private final Activity activity;
    private int startYear = 2000;
    private int endYear = 2050;
    private int selectedYear = -1;
    private int selectedMonth = -1;
    private int selectedDay = -1;
    private OnYearMonthDayPickListener onDatePickListener;

    public DatePicker(Activity activity) {
        this(activity, YEAR_MONTH_DAY);
    }

    public DatePicker(Activity activity, int mode) {
        // Any mode other than YEAR_MONTH_DAY throws here, unlike WheelPicker, whose DatePicker
        // also offers year-month and month-day modes.
        if (mode != YEAR_MONTH_DAY) {
            throw new IllegalArgumentException("only YEAR_MONTH_DAY is supported");
        }
        this.activity = activity;
    }

    /** Selectable years, both ends included. */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** The initially selected date; month runs from 1 to 12. */
    public void setSelectedItem(int year, int month, int day) {
        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    public void show() {
        Calendar initial = Calendar.getInstance();
        if (selectedYear > 0) {
            initial.set(selectedYear, selectedMonth - 1, selectedDay);
        }
        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(startYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
        if (initial.before(min)) initial = min;
        if (initial.after(max)) initial = max;
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
                if (onDatePickListener != null) {
                    onDatePickListener.onDatePicked(String.format(Locale.US, "%04d", year),
                            String.format(Locale.US, "%02d", month + 1),
                            String.format(Locale.US, "%02d", dayOfMonth));
                }
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.show();
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
