package com.zendeto.lock.frame.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *
 * 日期工具类
 *
 */
public class DateUtils {

    /**
     * The current time in the given SimpleDateFormat pattern, e.g. "yy-MM-dd-HH-mm-ss".
     */
    public static String getNowTime(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date());
    }

    /**
     * Whole seconds from one millisecond time to another; negative when to is before from.
     */
    public static int getDuration(long from, long to) {
        return (int) ((to - from) / 1000);
    }
}
