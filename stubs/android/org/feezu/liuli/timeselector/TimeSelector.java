// Replacement for the timeselector library's TimeSelector, written from this app's calls.
package org.feezu.liuli.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog with a date and a time picker, limited to [startDate, endDate] (both "yyyy-MM-dd
 * HH:mm"); on confirm the handler gets the chosen minute in the same format.
 */
public class TimeSelector {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    /** Gets the chosen time as "yyyy-MM-dd HH:mm". */
    public interface ResultHandler {
        void handle(String time);
    }

    private final Context context;
    private final ResultHandler handler;
    private final Date start;
    private final Date end;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        this.start = parse(startDate, new Date());
        this.end = parse(endDate, null);
    }

    private static Date parse(String text, Date fallback) {
        try {
            return text == null ? fallback : new SimpleDateFormat(FORMAT, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return fallback;
        }
    }

    public void show() {
        Calendar initial = Calendar.getInstance();
        initial.setTime(start);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        DatePicker datePicker = new DatePicker(context);
        datePicker.setMinDate(start.getTime());
        if (end != null && end.after(start)) {
            datePicker.setMaxDate(end.getTime());
        }
        datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(initial.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(initial.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Calendar chosen = Calendar.getInstance();
                    chosen.clear();
                    chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute());
                    Date time = chosen.getTime();
                    // A time outside the range is moved to its nearest end.
                    if (time.before(start)) {
                        time = start;
                    } else if (end != null && time.after(end)) {
                        time = end;
                    }
                    handler.handle(new SimpleDateFormat(FORMAT, Locale.getDefault()).format(time));
                })
                .show();
    }
}
