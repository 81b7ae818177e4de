/*
 * Holds date-format patterns, shared formatter instances and millisecond interval constants, plus
 * helpers that compute day boundaries and timestamps in the device's default time zone. Several
 * patterns come from string resources and are read once, when the class loads. The day helpers
 * build on each other: getTodayHour0Min0Msec0 gives local midnight, getTodayHourLastMills adds one
 * day to it, and isInThisDay tests a timestamp against such a midnight.
 */
package com.torvolin.custom_common.utils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MyTimeUtils {

    // 时间格式
    public static final String FORMAT_HM = "HH:mm";
    public static final String FORMAT_HMS = "HH:mm:ss";
    public static final String FORMAT_YMD = "yyyy-MM-dd";
    public static final String FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_YMDHMS_DEVOLEP = "yyyy-MM-dd-HH-mm-ss";
    public static final String FORMAT_MM_DD_CN = ResourceUtils.getString(R.string.time_format_MM_DD);
    public static final String FORMAT_MM_CN = ResourceUtils.getString(R.string.time_format_MM);
    public static final String FORMAT_MONTH_DAY_SLASH = "M/d";
    public static final String FORMAT_HM_STR = ResourceUtils.getString(R.string.time_format_string_HH_mm);

    public static final SimpleDateFormat hm = new SimpleDateFormat(FORMAT_HM, Locale.CHINA);
    public static final SimpleDateFormat hms = new SimpleDateFormat(FORMAT_HMS, Locale.CHINA);
    public static final SimpleDateFormat ymd = new SimpleDateFormat(FORMAT_YMD, Locale.CHINA);
    public static final SimpleDateFormat ymdhm = new SimpleDateFormat(FORMAT_YMDHM, Locale.CHINA);
    public static final SimpleDateFormat ymdhms = new SimpleDateFormat(FORMAT_YMDHMS, Locale.CHINA);
    public static final SimpleDateFormat ymdhmsDevolep = new SimpleDateFormat(FORMAT_YMDHMS_DEVOLEP, Locale.CHINA);
    public static final SimpleDateFormat mmddCN = new SimpleDateFormat(FORMAT_MM_DD_CN, Locale.CHINA);
    public static final SimpleDateFormat mmCN = new SimpleDateFormat(FORMAT_MM_CN, Locale.CHINA);
    public static final SimpleDateFormat mdSlash = new SimpleDateFormat(MyTimeUtils.FORMAT_MONTH_DAY_SLASH, Locale.CHINA);
    public static final SimpleDateFormat hm1 = new SimpleDateFormat(FORMAT_HM_STR, Locale.CHINA);

    /**
     * 157,680,000,000 ms divided by 86,400,000 ms per day is 1825 days, which is five 365-day
     * years.
     */
    public static final long TIME_MAX_INTERVAL = 157680000000L;

    // 常用时间段
    public static final long TIME_ANDROID_N_BLE_SCAN_INTERVAL = 30000L;
    public static final long TIME_MINUTE_INTERVAL_MILLS = 60000L;
    public static final int TIME_MINUTE_INTERVAL_S = 60;
    public static final long TIME_HOUR_INTERVAL_MILLS = 3600000L;
    public static final int TIME_HOUR_INTERVAL_S = 3600;
    public static final long TIME_DAY_INTERVAL = 86400000L;
    /**
     * 3600 × 24 gives 86,400 seconds per day.
     */
    public static final int TIME_DAY_INTERVAL_S = 3600 * 24;
    /**
     * Seven times TIME_DAY_INTERVAL: 7 × 86,400,000 = 604,800,000 ms.
     */
    public static final long TIME_WEEK_INTERVAL = 604800000L;

    public static final String FINAL_DAY = "2019-08-11 00:00:00";
    /**
     * Parsed once at class load with the ymdhms formatter, so the result depends on the device
     * time zone at that moment.
     */
    public static final long FINAL_DAY_MILLS = TimeUtils.getMillis(MyTimeUtils.FINAL_DAY, MyTimeUtils.ymdhms, 0, 1);

    // 获取从当前时间向前推算若干天的时间
    public static long getAnyDaysAgoMillsStartWithNow(int days) {
        // Subtracts fixed 24-hour blocks; days = 2 removes 172,800,000 ms. days = 0 returns now,
        // and a negative value gives a future time.
        return TimeUtils.getNowMills() - TIME_DAY_INTERVAL * days;
    }

    public static long getTodayHour0Min0Msec0() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops all set fields first, so the time set next is the only input to the
        // calendar.
        calendar.clear();
        calendar.setTimeInMillis(TimeUtils.getNowMills());

        // Zeroing hour, minute, second and millisecond in the default time zone turns the current
        // instant into today's local midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    // 获取当天结束时间(次日0点)
    public static long getTodayHourLastMills() {
        // Adds a fixed 86,400,000 ms, so on a day when clocks shift the result is one hour off
        // from the next local midnight.
        return getTodayHour0Min0Msec0() + TIME_DAY_INTERVAL;
    }

    // 根据年月日获取时间戳
    public static long getTimeMillsByYMD(int year, int month, int day) {
        // The resource string must lay out the six values to match the yyyy-MM-dd-HH-mm-ss pattern
        // used below. month is 1-based (3 means March) because it is parsed with MM, the same
        // numbering getTodayYMD returns.
        String time = StringUtils.getString(R.string.time_develop_f, year, month, day, 0, 0, 0);
        return TimeUtils.getMillis(time, MyTimeUtils.ymdhmsDevolep, 0, 1);
    }

    // 获取当天年月日
    public static int[] getTodayYMD() {
        long nowMills = TimeUtils.getNowMills();
        int[] ymd = new int[3];
        ymd[0] = TimeUtils.getValueByCalendarField(nowMills, Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        ymd[1] = TimeUtils.getValueByCalendarField(nowMills, Calendar.MONTH) + 1;
        ymd[2] = TimeUtils.getValueByCalendarField(nowMills, Calendar.DAY_OF_MONTH);

        return ymd;
    }

    public static long getMills(String time, SimpleDateFormat format) {
        return TimeUtils.getMillis(time, format, 0, 1);
    }

    /**
     * 判断时间是不是在当天
     *
     * @param time   判断的时间
     * @param millTS 当天0点时间
     */
    public static boolean isInThisDay(long time, long millTS) {
        // millTS is expected to be a midnight such as getTodayHour0Min0Msec0 returns; any other
        // start still gives a window exactly 86,400,000 ms wide.
        long start = millTS;
        // end is midnight + 86400000 − 1, which is 23:59:59.999, the day's last millisecond.
        long end = millTS + MyTimeUtils.TIME_DAY_INTERVAL - 1;
        // Both ends are inclusive; a time equal to the next midnight falls outside.
        return time >= start && time <= end;
    }
}
