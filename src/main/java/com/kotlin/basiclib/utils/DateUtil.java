/*
 * Static helpers that turn epoch timestamps and date strings into display text, Chinese-numeral
 * dates, weekday names, ages and minute:second strings. Each method reads the current time itself
 * through Calendar or Date, so results depend on the device clock and default time zone. The two
 * per-thread formatters are shared by getTime and getTimeInfo, while the other methods build a
 * fresh formatter on each call. Relative labels come from first comparing formatted calendar-day
 * strings and then whole-day counts shifted by the zone offset.
 */
package com.kotlin.basiclib.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 描述: 日期工具类
 */
public class DateUtil {
    /**
     * Millisecond lengths of a minute, an hour and a day, used to bucket time differences by
     * integer division.
     */
    private static final long MIN = 60000L;
    private static final long HOUR = 3600000L;
    private static final long DAY = 86400000L;

    // /时间默认格式2014-12-12
    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // Each thread lazily gets its own date-only formatter on its first get(), since a
            // SimpleDateFormat keeps mutable state while formatting and parsing.
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    // /时间默认格式2014-12-12 10:10
    private static final ThreadLocal<SimpleDateFormat> dateFormater3 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    };


    /**
     * Builds a relative label for a millisecond timestamp. On the same calendar day it gives whole
     * hours, or at least one minute, ago. Otherwise it compares local day numbers to give
     * yesterday, N days ago for 2 to 10 days, or the plain yyyy-MM-dd date beyond that. A target
     * on a later day than today matches no branch and yields an empty string, and any exception is
     * printed and also yields an empty string.
     */
    public static String getTime(long targetTime) {
        try {
            String time = "";
            Date goalDate = new Date(targetTime);
            Calendar calendarCrurent = Calendar.getInstance();
            String tagDate = dateFormater2.get().format(calendarCrurent.getTime());
            String goalDateStr = dateFormater2.get().format(goalDate);
            // The same-day test compares formatted local date strings, so 23:59 and 00:01 of the
            // next day count as different days although only two minutes apart.
            boolean isSameDay = tagDate.equals(goalDateStr);
            // 若是同一天
            if (isSameDay) {
                // Integer division truncates, so 1h59m gives 1 hour. Under one hour the text falls
                // back to minutes, and Math.max keeps the floor at 1, so 20 seconds ago shows 1
                // minute.
                int hour = (int) ((calendarCrurent.getTimeInMillis() - goalDate.getTime()) / HOUR);
                if (hour == 0) {
                    long timeSub = calendarCrurent.getTimeInMillis() - goalDate.getTime();
                    long min = Math.max(timeSub / MIN, 1);
                    time = min + "分钟前";
                } else {
                    time = hour + "小时" + "前";
                }
            } else {

                // Adding the zone offset before dividing by DAY turns UTC milliseconds into a
                // local day index, so the subtraction counts local midnights crossed; for example,
                // 23:00 yesterday and 01:00 today differ by 1.
                long tagDateLong = (goalDate.getTime() + TimeZone.getDefault().getOffset(goalDate.getTime())) / DAY;
                long current = (calendarCrurent.getTimeInMillis() + TimeZone.getDefault().getOffset(calendarCrurent.getTimeInMillis())) / DAY;
                int interval = (int) (current - tagDateLong);
                // This branch is reached when the two dates format differently yet share a day
                // index, and it reuses the same hour/minute wording.
                if (interval == 0) {
                    int hour = (int) ((calendarCrurent.getTimeInMillis() - goalDate
                            .getTime()) / HOUR);
                    if (hour == 0) {
                        long timeSub = calendarCrurent.getTimeInMillis()
                                - goalDate.getTime();
                        long min = Math.max(timeSub / MIN, 1);
                        time = min + "分钟前";
                    } else {
                        time = hour + "小时" + "前";
                    }
                } else if (interval == 1) {
                    time = "昨天";
                } else if (interval > 1 && interval <= 10) {
                    time = interval + "天前";
                } else if (interval > 10) {
                    // Beyond ten days the absolute date is shown instead of a count.
                    time = dateFormater2.get().format(goalDate);
                }
            }
            return time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Gives the same relative wording as getTime for today. Yesterday keeps its clock time, and
     * every other interval, including a later day, gets a full year-month-day label with time. No
     * exceptions are caught here.
     */
    public static String getTimeInfo(long targetTime) {
        Date goalDate = new Date(targetTime);
        Calendar calendarCrurent = Calendar.getInstance();
        String tagDate = dateFormater2.get().format(calendarCrurent.getTime());
        String goalDateStr = dateFormater2.get().format(goalDate);
        boolean isSameDay = tagDate.equals(goalDateStr);
        String result;
        // 若是同一天
        if (isSameDay) {
            int hour = (int) ((calendarCrurent.getTimeInMillis() - goalDate.getTime()) / HOUR);
            if (hour == 0) {
                long timeSub = calendarCrurent.getTimeInMillis() - goalDate.getTime();
                long min = Math.max(timeSub / MIN, 1);
                result = min + "分钟前";
            } else {
                result = hour + "小时" + "前";
            }
        } else { // 若不是同一天

            long tagDateLong = (goalDate.getTime() + TimeZone.getDefault().getOffset(goalDate.getTime())) / DAY;
            long current = (calendarCrurent.getTimeInMillis() + TimeZone.getDefault().getOffset(calendarCrurent.getTimeInMillis())) / DAY;
            int interval = (int) (current - tagDateLong);
            if (interval == 0) {
                int hour = (int) ((calendarCrurent.getTimeInMillis() - goalDate.getTime()) / HOUR);
                if (hour == 0) {
                    long timeSub = calendarCrurent.getTimeInMillis() - goalDate.getTime();
                    long min = Math.max(timeSub / MIN, 1);
                    result = min + "分钟前";
                } else {
                    result = hour + "小时" + "前";
                }
            } else if (interval == 1) {
                String tagDateString = dateFormater3.get().format(goalDate);
                // The HH:mm formatter yields 'yyyy-MM-dd HH:mm', so splitting on the space keeps
                // only the clock part after the yesterday label.
                result = "昨天 " + tagDateString.split(" ")[1];
            } else {
                String goalDateGongFalv = dateFormater3.get().format(goalDate);
                // Splitting 'yyyy-MM-dd HH:mm' on '-' gives year, month and 'dd HH:mm'. Replacing
                // the space in the last piece inserts the day character before the time.
                String[] gongYi = goalDateGongFalv.split("-");
                result = gongYi[0] + "年" + gongYi[1] + "月" + gongYi[2].replace(" ", "日 ");
            }
        }
        return result;
    }


    /**
     * 返回时间
     */
    public static String getTime(long time, int fint) {
        // Returns HH:mm when the target falls on today's date, MM-dd when only the year matches,
        // and yyyy-MM-dd otherwise. Exceptions are printed and leave c at its last assigned value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String c = null;
        try {
            long date = new Date().getTime() / 1000;//与现在时间相差秒数
            long timeDifference = (date - time) / 60;//与现在时间差
            Timestamp ts = new Timestamp(System.currentTimeMillis());
            c = sdf.format(new Timestamp(time));
            // Characters 11 to 15 of yyyy-MM-dd HH:mm:ss are the HH:mm part, which is kept when
            // the date matches today.
            c = c.substring(11, 16);

            String MM = sdf.format(new Timestamp(time)).substring(5, 7);
            String dd = sdf.format(new Timestamp(time)).substring(8, 10);
            String yy = sdf.format(new Timestamp(time)).substring(0, 4);

            // Today's month and day are joined as MMdd and compared numerically with the target's
            // MM+dd. Any difference, or a different year, switches to a date label.
            String MMM = sdf.format(new Date()).substring(5, 10).replace("-", "");
            String yyy = sdf.format(new Date()).substring(0, 4);
            int eal = Integer.parseInt(yyy) - Integer.parseInt(yy);
            int eal2 = Integer.parseInt(MMM) - Integer.parseInt(MM + dd);
            //同年同月同日则显示时分、否则显示日期
            if (eal2 != 0 || eal != 0) {
                // In the same year the year is dropped, giving MM-dd; other years give yyyy-MM-dd.
                if (eal == 0) {//今年
                    c = MM + "-" + dd;
                } else {
                    c = yy + "-" + MM + "-" + dd;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * 将时间戳转换成字符串
     *
     * @param time:     时间戳
     * @param timeForma 时间格式 如:HH:mm:ss
     */
    public static String stampToDate(String time, String timeForma) {
        // The string is read as epoch milliseconds; non-numeric text throws NumberFormatException
        // to the caller.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeForma);
        long lt = new Long(time);
        return simpleDateFormat.format(new Date(lt));
    }

    /**
     * 将字符串(yyyy-MM-dd HH:mm)转换成时间对象
     *
     * @param time: 字符串
     */
    public static Date strToDate(String time, int timeForma) {
        // 时间格式
        String getTimeForma = "yyyy-MM-dd HH:mm";
        // The ParsePosition overload of parse returns null instead of throwing when the text does
        // not match yyyy-MM-dd HH:mm.
        SimpleDateFormat formatter = new SimpleDateFormat(getTimeForma);
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(time, pos);
    }

    /**
     * 获取当前年
     */
    public static String getCurrentYear() {
        Calendar cal = Calendar.getInstance();
        return "" + cal.get(Calendar.YEAR);
    }

    /**
     * 获取当前月
     */
    public static String getCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added; December yields "12".
        return "" + (cal.get(Calendar.MONTH) + 1);
    }

    /**
     * 获取当前日
     */
    public static String getCurrentDay() {
        // Returns today's full yyyy-MM-dd date, not only the day number.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 数字转大写
     */
    public static String numToUpper(int num) {
        // Index i of this string holds the numeral for digit i. Each decimal digit of num is
        // mapped separately with no place words, so 2014 becomes 二○一四. A negative number's '-'
        // sign makes parseInt throw NumberFormatException.
        String stringZore = "○一二三四五六七八九";
        // 0，1，2，3，4，5，6，7，8，9
        char[] val = String.valueOf(num).toCharArray();
        String u = "";
        for (int i = 0; i < val.length; i++) {
            u += stringZore.substring((Integer.parseInt(val[i] + "")), (Integer.parseInt(val[i] + "")) + 1);
        }
        return u;


    }

    /**
     * 月转大写
     */
    public static String monthToUppder(int num) {
        // Values 1 to 9 map to a single numeral, 10 maps to 十, and 11 and 12 map to 十 plus the
        // units numeral; for example, 12 gives 十二.
        if (num < 10) {
            return numToUpper(num);
        } else if (num == 10) {
            return "十";
        } else {
            return "十" + numToUpper(num - 10);
        }
    }

    /**
     * 日转大写
     */
    public static String dayToUppder(int num) {
        // Values below 20 reuse the month rule. From 20 up, the tens numeral, 十 and any nonzero
        // units numeral are joined, so 20 gives 二十 and 31 gives 三十一. The code reads only the first
        // two digits.
        if (num < 20) {
            return monthToUppder(num);
        } else {
            char[] cn = String.valueOf(num).toCharArray();
            if (cn[1] == '0') {
                return numToUpper(Integer.parseInt("" + cn[0])) + "十";
            } else {
                return numToUpper(Integer.parseInt("" + cn[0])) + "十" + numToUpper(Integer.parseInt("" + cn[1]));
            }
        }
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes this Sunday-first array of
     * short labels.
     */
    public static String getzhouWeekOfDate() {
        String[] weekOfDays = new String[0];
        int intWeek = 0;
        try {
            weekOfDays = new String[]{"周日", "周一", "周二", "周三", "周四", "周五",
                    "周六",};

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // 指示一个星期中的某天。
            intWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (intWeek < 0) {
                intWeek = 0;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return weekOfDays[intWeek];

    }

    /**
     * Same indexing as getzhouWeekOfDate, but with the long weekday labels.
     */
    public static String getWeekOfDate() {
        String[] weekDaysName = {"星期日", "星期一", "星期二",
                "星期三", "星期四", "星期五",
                "星期六"};

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (intWeek < 0) {
            intWeek = 0;
        }
        return weekDaysName[intWeek];
    }

    /**
     * 根据毫秒时间戳获取星期
     */
    public static String getWeekOfDate(String str) {
        String[] weekOfDays = new String[0];
        int intWeek = 0;
        try {
            weekOfDays = new String[]{"星期日", "星期一", "星期二",
                    "星期三", "星期四", "星期五",
                    "星期六"};
            Calendar cal = Calendar.getInstance();
            // The names are filled before this parse, so a non-numeric str is caught with intWeek
            // still 0, and the Sunday label is returned.
            cal.setTimeInMillis(Long.valueOf(str));

            // 指示一个星期中的某天。
            intWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (intWeek < 0) {
                intWeek = 0;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return weekOfDays[intWeek];
    }


    /**
     * 根据用户生日计算年龄
     */
    public static int getAge(String birthDayStr) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date birthDay = sdf.parse(birthDayStr);
        Calendar cal = Calendar.getInstance();
        // Unparseable text propagates as ParseException, and a birthday later than now is
        // rejected.
        if (cal.getTime().before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        // Age starts as the year difference and drops by one if this year's birthday month and day
        // are still ahead. For example, with the same month, day 14 now and day 15 at birth, 24
        // years apart gives 23; on day 15 it gives 24.
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }


    /**
     * 根据转入时间转化为时间戳
     * @param dateTime  规则 yyyy-MM-dd HH:mm:ss
     */
    public static long getTimestampByDateTime(String dateTime){

        try {
            // Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...] read in the default time
            // zone. Any other text throws, and the exception is caught and turned into 0.
            Timestamp timestamp1 = Timestamp.valueOf(dateTime);
            return timestamp1.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0L;
    }


    /**
     * 传入秒钟转换成分钟和秒钟的格式
     */
    public static String getMandS(long time) {
        // Converts seconds to m:ss: 0 returns "0", 75 gives 1:15, 125 gives 2:05 and 120 gives
        // 2:00.
        if (time == 0)
            return 0 + "";
        int second;
        long minate = 0;
        if (time < 60) {
            second = (int) time;
        } else {
            minate = (int) (time / 60);
            second = (int) (time % 60);
        }
        String timeStr;
        if (second == 0) {
            timeStr = minate + ":00";
        } else if (second < 10) {
            timeStr = minate + ":0" + second;
        } else {
            timeStr = minate + ":" + second;
        }

        return timeStr;
    }

    /**
     * 获取分钟
     */
    public static String getMinute(long time) {
        if (time == 0)
            return 0 + "";
        long minate = 0;
        // Minutes are floored, but any nonzero time under 60 seconds reports 1; 0 returns "0".
        if (time < 60) {
            minate = 1;
        } else {
            minate = (int) (time / 60);
        }
        return minate + "";
    }

    public static String getStringToDate(String time, String formatStr) throws
            ParseException {
        // The input is parsed as yyyy-MM-dd HH:mm:ss and then reformatted with formatStr;
        // mismatched input throws ParseException.
        Date date = getDateToString(time);
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        return format.format(date);
    }

    public static Date getDateToString(String time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = sdf.parse(time);
        return d;
    }

    public static long IntToLong(int number) {
        // Converts seconds to milliseconds, and the long literal makes the multiplication 64-bit
        // so large ints do not overflow.
        return number * 1000L;
    }


}
