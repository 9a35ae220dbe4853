package com.zendeto.lock.frame.ui;

import android.widget.Toast;

import com.zendeto.lock.base.AppContext;

/**
 *
 * 界面提示
 *
 */
public class ViewInject {

    /**
     * Shows a short toast on the application context, so it needs no activity.
     */
    public static void toast(String msg) {
        Toast.makeText(AppContext.mCtx, msg, Toast.LENGTH_SHORT).show();
    }
}
