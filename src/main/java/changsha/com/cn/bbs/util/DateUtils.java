/*
 * Static helpers that turn epoch-millisecond timestamps, given as longs or numeric strings, into
 * display text, and that count days between dates. The relative helpers take the millisecond gap
 * to now and a calendar-day difference from calculateDayStatus, then pick the first branch that
 * matches, going from the smallest gap upward: just now, minutes, hours, yesterday, month-day,
 * then full date. The fixed-format helpers use Android's DateFormat with the device's default time
 * zone. No state is shared between calls; each call builds its own formatter and Calendar, and
 * most helpers return an empty string when parsing fails.
 */
package changsha.com.cn.bbs.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期帮助类
 */
public class DateUtils {

    /**
     * 计算两个日期在一年中的天数之差（d1 - d2）
     */
    public static int calculateDayStatus(Date d1, Date d2) {
        // Compares calendar days, across years as well. d1 on day 40 and d2 on day 42 gives
        // -2. Callers pass the earlier date first, so past dates come out negative; yesterday is
        // -1.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long day = calendar.getTimeInMillis();
        calendar = Calendar.getInstance();
        calendar.setTime(d2);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long day2 = calendar.getTimeInMillis();
        // Both values are local midnights, so the gap is a whole number of days except across a
        // daylight-saving switch, where one day lasts 23 or 25 hours. Rounding absorbs that: 25
        // hours over 24 rounds to 1 instead of giving a fraction.
        return (int) Math.round((double) (day - day2) / ONE_DAY_MILLIONS);
    }

    public static final long ONE_MINUTE_MILLIONS = 60 * 1000;
    public static final long ONE_HOUR_MILLIONS = 60 * ONE_MINUTE_MILLIONS;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    public static final long ONE_DAY_MILLIONS = 24 * ONE_HOUR_MILLIONS;


    /**
     * 发布时间，转成时间差
     */
    public static String getShortTime(String publishTime) {
        String shortTime;
        long time;
        try {
            // A null or non-numeric publishTime throws NumberFormatException here, and the catch
            // turns the result into "".
            Date dateSend = new Date(Long.valueOf(publishTime));
            SimpleDateFormat sdf = new SimpleDateFormat(publishTime);
            String sendTime = sdf.format(dateSend);
            Date newDate = new Date();
            time = (newDate.getTime() - dateSend.getTime());
            int day = calculateDayStatus(dateSend, newDate);
            // A timestamp in the future gives a negative gap and also lands in this first branch.
            if (time <= 10 * 60 * 1000) {// 10分钟内
                shortTime = "刚刚";
            } else if (time < 60 * 60 * 1000) { // 1小时内
                shortTime = (time / (1000 * 60)) + "分钟前";
            } else if (day == 0) { // 今天
                // Reached only with a gap of at least one hour on the same calendar day. Integer
                // division rounds down, so a post 150 minutes old gives "2小时前".
                shortTime = (time / (1000 * 3600)) + "小时前";
            } else if (day == -1) {
                // The previous calendar day always gets the clock time, e.g. "昨天21:05", even when
                // that day is less than 24 hours back.
                shortTime = "昨天" + android.text.format.DateFormat.format("HH:mm", dateSend);
            } else if (isSameYear(dateSend, newDate) && day < -1) {
                // Two or more days back in the current year shows only month and day.
                shortTime = android.text.format.DateFormat.format("MM-dd", dateSend).toString();
            } else {
                // Any other case, which means an earlier year, shows the full date.
                shortTime = android.text.format.DateFormat.format("yyyy-MM-dd", dateSend).toString();
            }
        } catch (Exception e) {
            shortTime = "";
            e.printStackTrace();
        }
        return shortTime;
    }

    /**
     * 发布时间，转成时间差
     */
    public static String getTime(String publishTime) {
        // Uses the same branches and thresholds as getShortTime; only the previous-day case
        // differs, giving the fixed label "一天前" without a clock time.
        String shortTime;
        long time;
        try {
            Date dateSend = new Date(Long.valueOf(publishTime));
            SimpleDateFormat sdf = new SimpleDateFormat(publishTime);
            String sendTime = sdf.format(dateSend);
            Date newDate = new Date();
            time = (newDate.getTime() - dateSend.getTime());
            int day = calculateDayStatus(dateSend, newDate);
            if (time <= 10 * 60 * 1000) {// 10分钟内
                shortTime = "刚刚";
            } else if (time < 60 * 60 * 1000) { // 1小时内
                shortTime = (time / (1000 * 60)) + "分钟前";
            } else if (day == 0) { // 今天
                shortTime = (time / (1000 * 3600)) + "小时前";
            } else if (day == -1) {
                shortTime = "一天前";
            } else if (isSameYear(dateSend, newDate) && day < -1) {
                shortTime = android.text.format.DateFormat.format("MM-dd", dateSend).toString();
            } else {
                shortTime = android.text.format.DateFormat.format("yyyy-MM-dd", dateSend).toString();
            }
        } catch (Exception e) {
            shortTime = "";
            e.printStackTrace();
        }
        return shortTime;
    }

    /**
     * 将时间戳转为日期
     */
    public static String strToDateStr(long time) {
        String strTime = "";
        try {
            //换成时间
            Date dateSend = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("" + time);
            String sendTime = sdf.format(dateSend);
            // Formatted in the device's default time zone, so the same millisecond value can show
            // a different date and hour on devices set to other zones.
            strTime = android.text.format.DateFormat.format("yyyy-MM-dd HH:mm", dateSend).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strTime;
    }


    /**
     * Same as strToDateStr but gives the date only, without hours and minutes.
     */
    public static String strToDateStr2(long time) {
        String strTime = "";
        try {
            //换成时间
            Date dateSend = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("" + time);
            String sendTime = sdf.format(dateSend);
            strTime = android.text.format.DateFormat.format("yyyy-MM-dd", dateSend).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strTime;
    }

    /**
     * 毫秒数获取时间 格式 06:58
     */
    public static String getTimeStrings(long time) {
        String strTime = "";
        try {
            //换成时间
            Date dateSend = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("" + time);
            String sendTime = sdf.format(dateSend);
            // Gives the minute and second fields of that instant in local time. Used on a
            // duration, 65000 ms gives "01:05" when the zone offset is a whole number of hours.
            strTime = android.text.format.DateFormat.format("mm:ss", dateSend).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strTime;
    }

    /**
     * 将时间戳转为名称
     */
    public static String getTimestampString(long time) {
        // Same branches as getShortTime, but "刚刚" covers only the first minute; gaps from 1 to 10
        // minutes show as minutes. An exception leaves the initial "".
        String strTime = "";
        try {
            //换成时间
            Date dateSend = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("" + time);
            String sendTime = sdf.format(dateSend);
            Date newDate = new Date();
            long dTime = (newDate.getTime() - dateSend.getTime());
            int day = calculateDayStatus(dateSend, newDate);
            if (dTime <= 60 * 1000) { // 1分钟内
                strTime = "刚刚";
            } else if (dTime < 60 * 60 * 1000) { // 1小时内
                strTime = (dTime / (1000 * 60)) + "分钟前";
            } else if (day == 0) {
                strTime = (dTime / (1000 * 3600)) + "小时前";
            } else if (day == -1) {
                strTime = "1天以前";
            } else if (isSameYear(dateSend, newDate) && day < -1) {
                strTime = android.text.format.DateFormat.format("MM-dd", dateSend).toString();
            } else {
                strTime = android.text.format.DateFormat.format("yyyy-MM-dd", dateSend).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strTime;
    }

    /**
     * 判断是否同一年
     */
    public static boolean isSameYear(Date d1, Date d2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d1);
        int year = calendar.get(Calendar.YEAR);
        calendar = Calendar.getInstance();
        calendar.setTime(d2);
        int year2 = calendar.get(Calendar.YEAR);
        // Compares only the YEAR field, read with each date's default-zone calendar.
        return year == year2;
    }

    /**
     * 将时间戳字符串转为日期
     */
    public static String strToTime(String user_time) {
        String re_time = "";
        try {
            //换成时间
            Date dateSend = new Date(Long.valueOf(user_time));
            SimpleDateFormat sdf = new SimpleDateFormat(user_time);
            String sendTime = sdf.format(dateSend);
            re_time = android.text.format.DateFormat.format("yyyy-MM-dd", dateSend).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return re_time;
    }

    /**
     * 将字符串转为时间格式
     */
    public static Date strToDate(String dateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        // The ParsePosition overload returns null when parsing fails instead of throwing. Text
        // after a valid yyyy-MM-dd prefix is ignored.
        return formatter.parse(dateStr, pos);
    }

    /**
     * 日期相减获取相差天数
     */
    public static int getDaysBetween(String smdate, String bdate) throws ParseException {
        // Both strings must use dots, e.g. "yyyy.MM.dd"; any other shape throws ParseException to
        // the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date d1 = sdf.parse(smdate);
        Date d2;
        if (bdate != null) {
            d2 = sdf.parse(bdate);
        } else {
            // A null bdate means today. Formatting and then parsing again drops the time of day,
            // so both dates are midnights.
            d2 = sdf.parse(sdf.format(new Date()));
        }

        Calendar calendar1 = new GregorianCalendar();
        calendar1.setTime(d1);
        Calendar calendar2 = new GregorianCalendar();
        calendar2.setTime(d2);
        // day1 belongs to bdate and day2 to smdate, so the result is bdate minus smdate in days.
        int day1 = calendar2.get(Calendar.DAY_OF_YEAR);
        int day2 = calendar1.get(Calendar.DAY_OF_YEAR);
        int year2 = calendar2.get(Calendar.YEAR);
        int year1 = calendar1.get(Calendar.YEAR);
        if (year1 != year2) {   //不同年
            int timeDistance = 0;
            Calendar clone = (Calendar) calendar1.clone();
            // Adds the length of each year from smdate's year up to the year before bdate's, so
            // leap years count 366. The loop stops only when counting forward reaches bdate's
            // year, so it expects smdate's year to come first. Example: smdate on day 365 of a
            // 365-day year and bdate on day 1 of the next year gives 365 + 1 − 365 = 1.
            do {
                int maxDays = clone.getActualMaximum(Calendar.DAY_OF_YEAR);
                timeDistance += maxDays;
                clone.add(Calendar.YEAR, 1);
            } while (clone.get(Calendar.YEAR) != year2);
            return timeDistance + day1 - day2;
        } else {
            return day1 - day2;
        }
    }

    /**
     * 获取N day 后的日期
     */
    public static String getNextDay(String day) {
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting today and parsing it back gives today's local midnight.
            Date date = strToDate(df.format(new Date()));
            // The day count is added as seconds, so "3" gives today plus three days and "-2" gives
            // two days ago. A non-numeric day is caught and returns "".
            long seconds = date.getTime() / 1000 + Integer.parseInt(day) * 24 * 60 * 60;
            date.setTime(seconds * 1000);
            return df.format(date);
        } catch (Exception e) {
            return "";
        }
    }


    public static String formatMillis(String format, long date_Millis) {
        try {
            // An invalid or null pattern throws here; the catch returns "".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            Date date = new Date(date_Millis);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


}
