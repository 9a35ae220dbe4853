/*
 * App-wide tap debounce: isDoubleClick() reports true for any call within 1000 ms of the previous
 * call.
 */
package com.zendeto.lock.utils;

public class NoDoubleClickUtils
{
    private static long lastClickTime;
    private static final int SPACE_TIME = 1000;

    public synchronized static boolean isDoubleClick()
    {
        boolean isClick = true;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > SPACE_TIME)
        {
            isClick = false;
        }
        // The time is stored even when a tap is rejected, so taps at 0, 600 and 1500 ms give
        // false, true, true: each is within 1000 ms of the one before it.
        lastClickTime = currentTime;
        return isClick;
    }
}
