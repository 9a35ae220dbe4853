package com.zendeto.lock.frame.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 *
 * 系统信息工具类
 *
 */
public class SystemTool {

    /**
     * The versionName of this app's package, or "" when the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
