/*
 * Wraps a date picker dialog that opens on today's date and reports each chosen date to a callback
 * as a formatted string. The constructor fills year, month and day from the clock, then builds the
 * dialogs from those values. onDateSet overwrites the fields, so getCurrentDate returns today
 * until the user picks a date, and the last pick after that.
 */
package com.am.tutu.control;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.am.tutu.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class MyDatePiker implements
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    private Context context;
    private DatePickerDialog dateDialog;
    TimePickerDialog timeDialog;
    private int year = 0;
    // zero-based, as in Calendar
    private int month = 0;
    private int day = 0;
    private DateSetInterface dateSetInterface;

    public MyDatePiker(Context context, DateSetInterface dateSetInterface) {
        this.context = context;
        this.dateSetInterface = dateSetInterface;
        // Must run before initDateDialog, which reads year, month and day as the dialog's starting
        // date.
        initDate();
        initDateDialog();
    }

    public String getCurrentDate() {
        // Adds 1 because month is zero-based: 5 March is held as month 2 and passed as 3.
        return DateUtil.getFormatDate(year, month + 1, day);
    }

    void initDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    void initDateDialog() {
        dateDialog = new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day);
        dateDialog.setCanceledOnTouchOutside(true);
        timeDialog = new TimePickerDialog(context, android.R.style.Theme_Light_NoTitleBar, this, 18, 18, true);
    }

    public void showDateDialog() {
        dateDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        // Formats from the fields just set, with the same +1 month shift as getCurrentDate.
        String date = DateUtil.getFormatDate(year, month + 1, day);
        dateSetInterface.getDate(date);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

    }

    public interface DateSetInterface {
        void getDate(String date);
    }
}
