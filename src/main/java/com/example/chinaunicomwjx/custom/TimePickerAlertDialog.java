/*
 * Shows a dialog with a date picker and a 24-hour time picker, and titles it with the chosen
 * moment as yyyy年MM月dd日 HH:mm. The fields y, m, d, h and mi hold the current selection. Each
 * picker callback updates its part, writes all five into calendar and retitles the dialog. Callers
 * read the choice back through getOutTime as yyyy-MM-dd HH:mm, or through getMillTime. initTitle
 * runs after setView, so the fields and title end up at the current time.
 */
package com.example.chinaunicomwjx.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.example.chinaunicomwjx.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimePickerAlertDialog extends AlertDialog implements TimePicker.OnTimeChangedListener, DatePicker.OnDateChangedListener {

    private SimpleDateFormat sdf;
    private Context mContext;
    /**
     * Set only through set(y, m, d, h, mi), which leaves seconds and milliseconds at whatever
     * Calendar.getInstance gave at construction.
     */
    private Calendar calendar;

    /**
     * m is zero-based, as in Calendar, Time and DatePicker: m = 2 is March and is formatted as 03.
     */
    private int y;
    private int m;
    private int d;
    private int h;
    private int mi;
    private String outTime;

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * A replacement calendar still gets its fields overwritten from y, m, d, h and mi on the next
     * picker change or getOutTime call.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     *
     * @param context
     *            上下文
     *
     */
    public TimePickerAlertDialog(Context context) {
        super(context);
        mContext = context;
        sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");// 初始化Formatter的转换格式。
        calendar = Calendar.getInstance();
        setView();
        initTitle();
    }

    private void initTitle() {
        // Time.month is zero-based like Calendar's month, so it goes into calendar.set unchanged.
        Time t = new Time();
        t.setToNow(); // 取得系统时间
        y = t.year;
        m = t.month;
        d = t.monthDay;
        h = t.hour; // 0-23
        mi = t.minute;
        calendar.set(y, m, d, h, mi);
        String dateTime = sdf.format(calendar.getTime());
        super.setTitle(dateTime);
    }

    private void setView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.time_picker, null);
        TimePicker timePicker = (TimePicker) v.findViewById(R.id.timePicker1);
        timePicker.setIs24HourView(true); // 入参是否是24小时制

        timePicker.setOnTimeChangedListener(this);// 设置监听器
        DatePicker datePicker = (DatePicker) v.findViewById(R.id.datePicker1);// 选择日期
        datePicker.setCalendarViewShown(false);
        // The pickers start from the calendar's values at construction, and init registers this
        // dialog for date changes.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        super.setView(v);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        h = hourOfDay;
        mi = minute;
        // Only h and mi come from the time picker; the stored date parts are reused, so the title
        // always shows the full selection.
        calendar.set(y, m, d, h, mi);
        String dateTime = sdf.format(calendar.getTime());
        setTitle(dateTime);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        y = year;
        m = monthOfYear;
        d = dayOfMonth;
        calendar.set(y, m, d, h, mi);
        String dateTime = sdf.format(calendar.getTime());
        setTitle(dateTime);
    }

    public String getOutTime() {
        // Rewrites the calendar from the fields before formatting, so the result matches the
        // selection even after setCalendar; m=0, d=5, h=9, mi=7 gives month 01, day 05 and time
        // 09:07.
        calendar.set(y, m, d, h, mi);
        SimpleDateFormat mft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateTime = mft.format(calendar.getTime());
        outTime = dateTime;
        return outTime;
    }

    public long getMillTime() {
        // Does not sync from the fields first, so after setCalendar with no later change or
        // getOutTime call it returns the new calendar's own time, leftover seconds and
        // milliseconds included.
        return calendar.getTimeInMillis();
    }

}
