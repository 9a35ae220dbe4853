package com.zendeto.lock.frame.utils;

/**
 *
 * 基本信息配置
 *
 */

public class Config {

    /**SharedPreferences文件名*/
    public static final String PREFERENCE_NAME = "forzadata";
}
