/*
 * Shows a bottom sheet with five wheels (year, month, day, hour, minute) for picking a date or a
 * time of day between two epoch-millisecond bounds. show stores the range and the starting value,
 * then initData clamps that value into the range, shows the columns for the requested timeType,
 * fills every wheel's list from coarsest to finest, and selects the current values. Each wheel
 * change rebuilds the finer lists so they never step outside the bounds. The sure button turns the
 * five current fields into milliseconds through getCurTime and hands them to the callback.
 */
package com.torvolin.custom_common.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.utils.MyTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The dialog is the item listener for all five wheels, so onItemSelected tells them apart by
 * comparing the picker reference.
 */
public class ChooseTimeDialog extends BottomSheetDialog implements WheelPicker.OnItemSelectedListener {
    private TimeChooseCallback timeChooseCallback;
    private LinearLayout llYearContent;
    private LinearLayout llMonthContent;
    private LinearLayout llDayContent;
    private LinearLayout llHourContent;
    private LinearLayout llMinuteContent;
    private WheelPicker wpYear;
    private WheelPicker wpMonth;
    private WheelPicker wpDay;
    private WheelPicker wpHour;
    private WheelPicker wpMinute;
    /**
     * Epoch millis used for the first selection; initData replaces it with endMills when it lies
     * outside the range.
     */
    private long curMills;
    private long startMills;// 开始时间
    private long endMills;// 结束时间
    private String timeType;// 显示时间 yyyy-MM-dd or HH:mm
    private int startYear;// 最小年
    private int endYear;// 最大年
    private int startMonth;// 最小月
    private int endMonth;// 最大月
    private int startDay;// 最小日
    private int endDay;// 最大日
    private int startHour;// 最小时
    private int endHour;// 最大时
    private int startMin;// 最小分
    private int endMin;// 最大分
    /**
     * Current value of each wheel, with month 1-based (1 to 12) unlike Calendar.MONTH. These
     * fields set the list bounds and feed getCurTime, so in yyyy-MM-dd mode hour and minute still
     * come from curMills, and in HH:mm mode year, month and day do.
     */
    private int curNowYear;
    private int curNowMonth;
    private int curNowDay;
    private int curNowHour;
    private int curNowMin;
    /**
     * Backing values of each wheel: position i on a wheel is element i of its list, which is how
     * onItemSelected turns a position into a value.
     */
    private List<Integer> yearList = new ArrayList<>();
    private List<Integer> monthList = new ArrayList<>();
    private List<Integer> dayList = new ArrayList<>();
    private List<Integer> hourList = new ArrayList<>();
    private List<Integer> minuteList = new ArrayList<>();

    public ChooseTimeDialog(Context context, TimeChooseCallback timeChooseCallback) {
        super(context);
        this.timeChooseCallback = timeChooseCallback;
        // Views are inflated once here; each later show call only refills the data and selections.
        init();
    }

    // curMills is an offset within a day; the range covers one day (86400000 ms) from the base day
    public void show(String timeType, long curMills) {
        show(timeType, MyTimeUtils.FINAL_DAY_MILLS + curMills, MyTimeUtils.FINAL_DAY_MILLS, MyTimeUtils.FINAL_DAY_MILLS + MyTimeUtils.TIME_DAY_INTERVAL);
    }

    /**
     * Both bounds are inclusive: a curMills equal to endMills is kept as it is.
     */
    public void show(String timeType, long curMills, long startMills, long endMills) {
        this.timeType = timeType;
        this.curMills = curMills;
        this.startMills = startMills;
        this.endMills = endMills;
        // 数据赋值
        initData();
        show();
    }

    private void init() {
        View viewRoot = getLayoutInflater().inflate(R.layout.dialog_comm_time_pick, null, false);
        llYearContent = viewRoot.findViewById(R.id.llYearContent);
        llMonthContent = viewRoot.findViewById(R.id.llMonthContent);
        llDayContent = viewRoot.findViewById(R.id.llDayContent);
        llHourContent = viewRoot.findViewById(R.id.llHourContent);
        llMinuteContent = viewRoot.findViewById(R.id.llMinuteContent);
        wpYear = viewRoot.findViewById(R.id.year);
        wpMonth = viewRoot.findViewById(R.id.month);
        wpDay = viewRoot.findViewById(R.id.day);
        wpHour = viewRoot.findViewById(R.id.hour);
        wpMinute = viewRoot.findViewById(R.id.minute);

        viewRoot.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With a null callback the dialog still dismisses, but no value is reported.
        viewRoot.findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ObjectUtils.isNotEmpty(timeChooseCallback)) {
                    timeChooseCallback.onChoose(getCurTime());
                }
                dismiss();
            }
        });
        wpYear.setOnItemSelectedListener(this);
        wpMonth.setOnItemSelectedListener(this);
        wpDay.setOnItemSelectedListener(this);
        wpHour.setOnItemSelectedListener(this);
        wpMinute.setOnItemSelectedListener(this);
        setContentView(viewRoot);
    }

    /**
     * Bounds come first, then the clamped current fields, then the lists, because every list reads
     * the current fields of the coarser units.
     */
    private void initData() {
        // 最少、最大时间赋值
        startYear = TimeUtils.getValueByCalendarField(startMills, Calendar.YEAR);
        endYear = TimeUtils.getValueByCalendarField(endMills, Calendar.YEAR);
        startMonth = TimeUtils.getValueByCalendarField(startMills, Calendar.MONTH) + 1;
        endMonth = TimeUtils.getValueByCalendarField(endMills, Calendar.MONTH) + 1;
        startDay = TimeUtils.getValueByCalendarField(startMills, Calendar.DAY_OF_MONTH);
        endDay = TimeUtils.getValueByCalendarField(endMills, Calendar.DAY_OF_MONTH);
        startHour = TimeUtils.getValueByCalendarField(startMills, Calendar.HOUR_OF_DAY);
        endHour = TimeUtils.getValueByCalendarField(endMills, Calendar.HOUR_OF_DAY);
        startMin = TimeUtils.getValueByCalendarField(startMills, Calendar.MINUTE);
        endMin = TimeUtils.getValueByCalendarField(endMills, Calendar.MINUTE);
        // A value before startMills also becomes endMills, not the nearer bound, so the wheels
        // open at the last allowed moment.
        if (curMills > endMills || curMills < startMills) {
            curMills = endMills;
        }
        // 显示时间
        if (TextUtils.equals(timeType, "yyyy-MM-dd")) {
            llHourContent.setVisibility(View.GONE);
            llMinuteContent.setVisibility(View.GONE);
            llYearContent.setVisibility(View.VISIBLE);
            llMonthContent.setVisibility(View.VISIBLE);
            llDayContent.setVisibility(View.VISIBLE);
            // 设置宽度
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int padding = ConvertUtils.dp2px(24);
            llYearContent.setLayoutParams(params);
            llMonthContent.setLayoutParams(params);
            llDayContent.setLayoutParams(params);
            wpYear.setPadding(padding, 0, padding, 0);
            wpMonth.setPadding(padding, 0, padding, 0);
            wpDay.setPadding(padding, 0, padding, 0);
        } else if (TextUtils.equals(timeType, "HH:mm")) {
            llYearContent.setVisibility(View.GONE);
            llMonthContent.setVisibility(View.GONE);
            llDayContent.setVisibility(View.GONE);
            llHourContent.setVisibility(View.VISIBLE);
            llMinuteContent.setVisibility(View.VISIBLE);
            // 设置宽度
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int padding = ConvertUtils.dp2px(24);
            llHourContent.setLayoutParams(params);
            llMinuteContent.setLayoutParams(params);
            wpHour.setPadding(padding, 0, padding, 0);
            wpMinute.setPadding(padding, 0, padding, 0);
        }

        // Read after clamping so the starting value lies inside the range, which keeps each field
        // inside the list built from it and lets indexOf find it.
        curNowYear = TimeUtils.getValueByCalendarField(curMills, Calendar.YEAR);
        curNowMonth = TimeUtils.getValueByCalendarField(curMills, Calendar.MONTH) + 1;
        curNowDay = TimeUtils.getValueByCalendarField(curMills, Calendar.DAY_OF_MONTH);
        curNowHour = TimeUtils.getValueByCalendarField(curMills, Calendar.HOUR_OF_DAY);
        curNowMin = TimeUtils.getValueByCalendarField(curMills, Calendar.MINUTE);
        // 赋值进wheelView
        getTimeData();
        wpYear.setSelectedItemPosition(yearList.indexOf(curNowYear), false);
        wpMonth.setSelectedItemPosition(monthList.indexOf(curNowMonth), false);
        wpDay.setSelectedItemPosition(dayList.indexOf(curNowDay), false);
        wpHour.setSelectedItemPosition(hourList.indexOf(curNowHour), false);
        wpMinute.setSelectedItemPosition(minuteList.indexOf(curNowMin), false);
    }

    /**
     * The order is fixed: months depend on the year, days on year and month, hours on the day, and
     * minutes on the hour.
     */
    private void getTimeData() {
        getYearData();
        getMonthData();
        getDayData();
        getHourData();
        getMinuteData();
    }

    /**
     * Replaces yearList with a new list holding every year from startYear to endYear inclusive.
     */
    private void getYearData() {
        int startNum = startYear;
        yearList = new ArrayList<>();
        while (startNum <= endYear) {
            yearList.add(startNum++);
        }
        wpYear.setData(yearList);
    }

    /**
     * Example: with a start in March of one year and an end in May of the next, a current start
     * year gives 3 to 12, a current end year gives 1 to 5, and any year between gives 1 to 12.
     */
    private void getMonthData() {
        int startNum = 1;
        int endNum = 12;
        if (curNowYear == startYear) {
            startNum = startMonth;
        } else if (curNowYear == endYear) {
            endNum = endMonth;
        }
        // The else-if above applies only one bound when the current year equals both, so a range
        // within one year sets both here, e.g. March to May gives 3 to 5.
        if (startYear == endYear) {
            startNum = startMonth;
            endNum = endMonth;
        }

        monthList.clear();
        while (startNum <= endNum) {
            monthList.add(startNum++);
        }
        wpMonth.setData(monthList);
    }

    /**
     * A full month runs from 1 to getMaxDayByYearMonth(); it is trimmed to the start day only in
     * the start year and month, and to the end day only in the end year and month.
     */
    private void getDayData() {
        int startNum = 1;
        int endNum = getMaxDayByYearMonth();
        if (curNowYear == startYear && curNowMonth == startMonth) {
            startNum = TimeUtils.getValueByCalendarField(startMills, Calendar.DAY_OF_MONTH);
        } else if (curNowYear == endYear && curNowMonth == endMonth) {
            endNum = TimeUtils.getValueByCalendarField(endMills, Calendar.DAY_OF_MONTH);
        }
        if (startYear == endYear && startMonth == endMonth) {
            startNum = TimeUtils.getValueByCalendarField(startMills, Calendar.DAY_OF_MONTH);
            endNum = TimeUtils.getValueByCalendarField(endMills, Calendar.DAY_OF_MONTH);
        }

        dayList.clear();
        while (startNum <= endNum) {
            dayList.add(startNum++);
        }
        wpDay.setData(dayList);
    }

    /**
     * Hours trim only when year, month and day all match a bound; otherwise the full 0 to 23 is
     * offered.
     */
    private void getHourData() {
        int startNum = 0;
        int endNum = 23;
        if (curNowYear == startYear && curNowMonth == startMonth && curNowDay == startDay) {
            startNum = TimeUtils.getValueByCalendarField(startMills, Calendar.HOUR_OF_DAY);
        } else if (curNowYear == endYear && curNowMonth == endMonth && curNowDay == endDay) {
            endNum = TimeUtils.getValueByCalendarField(endMills, Calendar.HOUR_OF_DAY);
        }
        if (startYear == endYear && startMonth == endMonth && startDay == endDay) {
            startNum = TimeUtils.getValueByCalendarField(startMills, Calendar.HOUR_OF_DAY);
            endNum = TimeUtils.getValueByCalendarField(endMills, Calendar.HOUR_OF_DAY);
        }

        hourList.clear();
        while (startNum <= endNum) {
            hourList.add(startNum++);
        }
        wpHour.setData(hourList);
    }

    /**
     * Minutes trim only when the full date and the hour match a bound, and a range inside one hour
     * trims at both ends.
     */
    private void getMinuteData() {
        int startNum = 0;
        int endNum = 59;
        if (curNowYear == startYear && curNowMonth == startMonth && curNowDay == startDay && curNowHour == startHour) {
            startNum = TimeUtils.getValueByCalendarField(startMills, Calendar.MINUTE);
        } else if (curNowYear == endYear && curNowMonth == endMonth && curNowDay == endDay && curNowHour == endHour) {
            endNum = TimeUtils.getValueByCalendarField(endMills, Calendar.MINUTE);
        }
        if (startYear == endYear && startMonth == endMonth && startDay == endDay && startHour == endHour) {
            startNum = TimeUtils.getValueByCalendarField(startMills, Calendar.MINUTE);
            endNum = TimeUtils.getValueByCalendarField(endMills, Calendar.MINUTE);
        }

        minuteList.clear();
        while (startNum <= endNum) {
            minuteList.add(startNum++);
        }
        wpMinute.setData(minuteList);
    }

    /**
     * clear() drops the present time so only year and month are set; Calendar months are 0-based,
     * hence the -1. Example: February gives 29 in 2024 and 28 in 2023.
     */
    private int getMaxDayByYearMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, curNowYear);
        calendar.set(Calendar.MONTH, curNowMonth - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public long getCurTime() {
        // Fields are joined with "-" and unpadded, with seconds fixed at 00, then parsed in
        // milliseconds with the MyTimeUtils.ymdhmsDevolep pattern, so seconds and milliseconds of
        // the first value are dropped.
        String curTimeStr = curNowYear + "-" + curNowMonth + "-" + curNowDay + "-" + curNowHour + "-" + curNowMin + "-" + "00";
        long curTimeMills;
        // HH:mm returns the offset from the base day
        if (TextUtils.equals(timeType, "HH:mm"))
            curTimeMills = TimeUtils.getMillis(curTimeStr, MyTimeUtils.ymdhmsDevolep, 0, TimeConstants.MSEC) - MyTimeUtils.FINAL_DAY_MILLS;
        else
            curTimeMills = TimeUtils.getMillis(curTimeStr, MyTimeUtils.ymdhmsDevolep, 0, TimeConstants.MSEC);
        return curTimeMills;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // A change cascades downward only: each finer list is rebuilt before its value is read,
        // because the next list's bounds use that value.
        if (picker == wpYear) {
            curNowYear = yearList.get(position);
            getMonthData();
            // After the rebuild, the field takes the value at the month wheel's current position
            // in the new list.
            curNowMonth = monthList.get(wpMonth.getCurrentItemPosition());
            getDayData();
            curNowDay = dayList.get(wpDay.getCurrentItemPosition());
            getHourData();
            curNowHour = hourList.get(wpHour.getCurrentItemPosition());
            getMinuteData();
            curNowMin = minuteList.get(wpMinute.getCurrentItemPosition());
        } else if (picker == wpMonth) {
            curNowMonth = monthList.get(position);
            getDayData();
            curNowDay = dayList.get(wpDay.getCurrentItemPosition());
            getHourData();
            curNowHour = hourList.get(wpHour.getCurrentItemPosition());
            getMinuteData();
            curNowMin = minuteList.get(wpMinute.getCurrentItemPosition());
        } else if (picker == wpDay) {
            curNowDay = dayList.get(position);
            getHourData();
            curNowHour = hourList.get(wpHour.getCurrentItemPosition());
            getMinuteData();
            curNowMin = minuteList.get(wpMinute.getCurrentItemPosition());
        } else if (picker == wpHour) {
            curNowHour = hourList.get(position);
            getMinuteData();
            curNowMin = minuteList.get(wpMinute.getCurrentItemPosition());
        } else {
            curNowMin = minuteList.get(position);
        }
    }

    /**
     * Receives epoch millis, or, for HH:mm, the value less MyTimeUtils.FINAL_DAY_MILLS, matching
     * the offset that the two-argument show adds.
     */
    public interface TimeChooseCallback {
        void onChoose(long curTimeMills);
    }
}
