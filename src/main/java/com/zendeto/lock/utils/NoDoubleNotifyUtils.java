/*
 * Reports whether isDoubleNotify runs again within 500 ms of its previous call, using one static
 * timestamp that initLastClickTime clears back to zero.
 */
package com.zendeto.lock.utils;

public class NoDoubleNotifyUtils
{
    private static long lastClickTime;
    private static final int SPACE_TIME = 500;

    public static void initLastClickTime()
    {
        lastClickTime = 0l;
    }

    public synchronized static boolean isDoubleNotify()
    {
        boolean isClick = true;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > SPACE_TIME)
        {
            isClick = false;
        }
        // Stored on both outcomes, so calls 400 ms apart keep returning true.
        lastClickTime = currentTime;
        return isClick;
    }
}
