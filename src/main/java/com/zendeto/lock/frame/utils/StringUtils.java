package com.zendeto.lock.frame.utils;

/**
 *
 * 字符串工具类
 *
 */
public class StringUtils {

    /**
     * True for null, "" and text of spaces only.
     */
    public static boolean isEmpty(CharSequence input) {
        return input == null || input.toString().trim().length() == 0;
    }
}
