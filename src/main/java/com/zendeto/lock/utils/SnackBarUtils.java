/*
 * Shows a long-duration Snackbar tinted by a colour resource and then hides the soft keyboard.
 * toastError and toastInfo fix the context to AppContext.mCtx and pick the red or the info colour.
 */
package com.zendeto.lock.utils;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.zendeto.lock.R;
import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.frame.ui.KJActivityStack;
import com.zendeto.lock.frame.utils.StringUtils;

public class SnackBarUtils
{

    public static void toastError(String msg)
    {
        toast(AppContext.mCtx, msg, R.color.colorRed);
    }

    public static void toastInfo(String msg)
    {
        toast(AppContext.mCtx, msg, R.color.colorInfo);
    }

    public static void toast(Context context, String msg, int colorId)
    {
        Snackbar mSnackbar;

        // Anchored to the decor view of KJActivityStack's top activity, not to the passed context,
        // so an activity must be on that stack. A message that StringUtils.isEmpty rejects is
        // shown as an empty string.
        mSnackbar = Snackbar.make(KJActivityStack.create().topActivity().getWindow().getDecorView(), StringUtils.isEmpty(msg) ? "" : msg, Snackbar.LENGTH_LONG);
        View view = mSnackbar.getView();
        view.setBackgroundColor(context.getResources().getColor(colorId));
        mSnackbar.show();

        Utils.hiddenSoftInput(KJActivityStack.create().topActivity().getWindow().getDecorView(), context);
    }
}
