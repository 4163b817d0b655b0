/*
 * Shows a bottom dialog with year, month and day NumberPickers bounded by a start and end time,
 * and reports the chosen time formatted with FORMAT. selectedCalendar is the single shared state.
 * The constructor, setDefaultTime and every picker change clamp it into the range, and then
 * refreshPickers rebuilds each picker's limits from it. Cancelling leaves the selection unchanged
 * for the next show.
 */
package com.example.risenstapp.view.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.example.risenstapp.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 底部弹出的日期选择器：在 startDate ~ endDate（"yyyy-MM-dd HH:mm"）范围内选 年 / 年月 / 年月日，
 * 点“确定”后把选中的时间按 "yyyy-MM-dd HH:mm" 交给 ResultHandler
 */
public class TimeSelector {

    /**
     * The mode only hides pickers. Hidden fields still come from selectedCalendar, so the result
     * always carries a full date and time.
     */
    public enum MODE {
        /** 年月日 */
        YMD,
        /** 年月 */
        YM,
        /** 年 */
        YEAR
    }

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    /** setDefaultTime 接受的格式，长的在前 */
    private static final String[] DEFAULT_FORMATS = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM", "yyyy"};

    private ResultHandler handler;
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    /**
     * Starts at the current time, so the result's hour and minute come from it unless a default
     * time or clamping replaces them.
     */
    private Calendar selectedCalendar = Calendar.getInstance();
    private Dialog dialog;
    private NumberPicker npYear;
    private NumberPicker npMonth;
    private NumberPicker npDay;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
        // 宽松解析："2026-12-30 24:00" 即 2026-12-31 00:00
        format.setLenient(true);
        startCalendar.setTime(format.parse(startDate, new ParsePosition(0)));
        endCalendar.setTime(format.parse(endDate, new ParsePosition(0)));
        // Moves the initial current-time selection inside the parsed range.
        clampSelected();
        initDialog(context);
    }

    private void initDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_selector, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        npYear = (NumberPicker) view.findViewById(R.id.np_year);
        npMonth = (NumberPicker) view.findViewById(R.id.np_month);
        npDay = (NumberPicker) view.findViewById(R.id.np_day);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 日超过新月份的天数时（如 1 月 31 日切到 2 月）取该月最后一天
                int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
                // Day is set to 1 before the year or month changes so the calendar cannot roll
                // over. Otherwise Jan 31 with the month set to February would land in March.
                selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
                if (picker == npYear) {
                    selectedCalendar.set(Calendar.YEAR, newVal);
                } else if (picker == npMonth) {
                    // Picker months run 1 to 12, while Calendar months run 0 to 11.
                    selectedCalendar.set(Calendar.MONTH, newVal - 1);
                } else {
                    day = newVal;
                }
                selectedCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                // Clamping can move the whole selection, time included. With start 2024-05-10,
                // picking year 2024 while on 2025-03-01 gives 2024-03-01, which becomes the start
                // time.
                clampSelected();
                refreshPickers();
            }
        };
        npYear.setOnValueChangedListener(listener);
        npMonth.setOnValueChangedListener(listener);
        npDay.setOnValueChangedListener(listener);
        view.findViewById(R.id.tv_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_time_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh SimpleDateFormat is made on each click. The dialog closes after the
                // handler returns.
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selectedCalendar.getTime()));
                dialog.dismiss();
            }
        });
        setMode(MODE.YMD);
    }

    public void show() {
        // Pickers are synced before showing so they reflect the current selection.
        refreshPickers();
        dialog.show();
    }

    public void setMode(MODE mode) {
        npMonth.setVisibility(mode == MODE.YEAR ? View.GONE : View.VISIBLE);
        npDay.setVisibility(mode == MODE.YMD ? View.VISIBLE : View.GONE);
    }

    /** 默认选中的时间，格式为 yyyy、yyyy-MM、yyyy-MM-dd 或 yyyy-MM-dd HH:mm；不能解析时不变 */
    public void setDefaultTime(String time) {
        if (time == null) {
            return;
        }
        // Patterns go longest first because parse with a ParsePosition accepts a prefix. If tried
        // first, "yyyy" would read "2024-05-10" as just 2024. "2024-05" fails the first two
        // patterns and becomes 2024-05-01 00:00.
        for (String pattern : DEFAULT_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing rejects values such as month 13 instead of rolling them over.
            format.setLenient(false);
            Date date = format.parse(time.trim(), new ParsePosition(0));
            if (date != null) {
                selectedCalendar.setTime(date);
                clampSelected();
                refreshPickers();
                return;
            }
        }
    }

    /** 选中的时间不超出可选范围 */
    private void clampSelected() {
        // Compares full timestamps, hour and minute included, and replaces the selection with
        // whichever bound it crosses.
        if (selectedCalendar.before(startCalendar)) {
            selectedCalendar.setTime(startCalendar.getTime());
        } else if (selectedCalendar.after(endCalendar)) {
            selectedCalendar.setTime(endCalendar.getTime());
        }
    }

    private void refreshPickers() {
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        boolean startYear = year == startCalendar.get(Calendar.YEAR);
        boolean endYear = year == endCalendar.get(Calendar.YEAR);
        // Months are limited only in a boundary year, and days only in a boundary month. For
        // example, start 2024-05-10 with 2024-05 selected gives months 5 to 12 and days 10 to 31.
        boolean startMonth = startYear && month == startCalendar.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && month == endCalendar.get(Calendar.MONTH) + 1;
        setRange(npYear, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR), year);
        setRange(npMonth, startYear ? startCalendar.get(Calendar.MONTH) + 1 : 1,
                endYear ? endCalendar.get(Calendar.MONTH) + 1 : 12, month);
        setRange(npDay, startMonth ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? endCalendar.get(Calendar.DAY_OF_MONTH) : selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                selectedCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        // 先放宽再收紧，避免 min > 旧 max 时出错
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(value);
        // Turned off so the wheel stops at its min and max instead of wrapping around.
        picker.setWrapSelectorWheel(false);
    }
}
