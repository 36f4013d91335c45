/*
 * Formats amounts and timestamps for display. The amount helpers turn a numeric string into two
 * decimal places and fall back to "0.00" on empty or unparsable input. The date helpers read epoch
 * milliseconds in the device's default time zone and build a new SimpleDateFormat on each call.
 */
package com.prilelor.agent.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PhoneUtil {

    public static String formatDecimal(String val) {
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            // Rounds to two places: "3" gives "3.00" and "1.5" gives "1.50"; null or non-numeric
            // text is caught and gives "0.00".
            return df.format(Double.valueOf(val));
        } catch (Exception e) {
            return "0.00";
        }
    }

    public static String formatCents(String val) {
        try {
            if (TextUtils.isEmpty(val)) {
                return "0.00";
            }
            DecimalFormat df = new DecimalFormat("0.00");
            // Input is in cents: "12345" gives "123.45".
            return df.format(Double.valueOf(val) / 100);
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * 适当的显示金额的完整形式，比如限定了小数点的位数，加了单位等
     * @param val 以分为单位的金额
     */
    public static String formatCompactAmount(String val) {
        if (TextUtils.isEmpty(val)) {
            return "0.00";
        }
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            // Float keeps about seven significant digits, so very large cent values lose
            // precision.
            float newval = Float.valueOf(val) / 100;
            // Thresholds are strict: 1234567800 cents is 12345678, which is above one million, so
            // the result is "12.35百万"; exactly 1000000 cents (10000) stays "10000.00".
            if (newval > 100000000) {
                return df.format(newval / 100000000) + "亿";
            }
            if (newval > 1000000) {
                return df.format(newval / 1000000) + "百万";
            }
            if (newval > 10000) {
                return df.format(newval / 10000) + "万";
            }
            return df.format(Math.abs(newval));
        } catch (Exception e) {
            return "0.00";
        }
    }

    public static String formatDateTime(long val) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(val);
    }

    public static long parseDateTime(String val) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return df.parse(val).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns 0 on a parse failure, the same value as the epoch itself.
        return 0;
    }

    public static String formatDate(long val) {
        return new SimpleDateFormat("yyyy.MM.dd").format(val);
    }

    public static String formatDay(long val) {
        return new SimpleDateFormat("dd").format(val);
    }

    public static long getPreviousMonth(long val) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(val);
        // Calendar clamps the day, so day 31 moves to the last day of a shorter previous month.
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTimeInMillis();
    }

    public static String formatMonth(long val) {
        String monthStr = new SimpleDateFormat("MM").format(val);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(val);

        Calendar nowCalendar = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR)) {
            return calendar.get(Calendar.YEAR) + "." + Integer.valueOf(monthStr);
        }
        // Integer.valueOf drops the leading zero, so "03" shows as 3月 for the current year, and as
        // the year, a dot and 3 for any other year.
        return Integer.valueOf(monthStr) + "月";
    }
}
