/*
 * Suppresses repeats of eight kinds of action (connect, bond, try-connect, write, notify,
 * reconnect, open-lock, register) by keeping one static last-seen time for each kind. Each
 * isDouble check returns true when the time since that stamp is not greater than its window, and
 * false otherwise. Six of the checks store the current time on every call. The open-lock and
 * register checks only read, so their stamps change only through the two setters. The checks are
 * synchronized on the class and the setters are not; all state is shared process-wide.
 */
package com.zendeto.lock.utils;

import com.zendeto.lock.frame.utils.KJLoger;

public class NoDoubleUtils
{
    private static long lastWriteTime = 0l;
    private static long lastConnectTime = 0l;
    private static long lastBondTime = 0l;
    private static long lastNotifyTime = 0l;
    private static long lastReconnectTime = 0l;
    private static long lastOpenLockTime = 0L;
    private static long lastRegisterTime = 0L;
    private static long lastTryConnectTime = 0L;

    /**
     * Window shared by the try-connect, write and notify checks.
     */
    private static final int SPACE_TIME = 300;
    private static final int CONNECT_SPACE_TIME = 1000;
    private static final int BOND_SPACE_TIME = 500;
    private static final int RECONNECT_SPACE_TIME = 5000;
    /**
     * Also the window for isDoubleRegister, which has no constant of its own.
     */
    private static final int OPEN_LOCK_SPACE_TIME = 300;

    public synchronized static boolean isDoubleConnect()
    {
        boolean isClick = false;
        long currentTime = System.currentTimeMillis();
        // Example: last connect at 10 000 ms and this call at 10 800 ms gives 800, which is not
        // above 1000, so the result is true. A gap of exactly 1000 also returns true because the
        // test is strict. With the initial stamp of 0 the first call returns false.
        if (currentTime - lastConnectTime > CONNECT_SPACE_TIME)
        {
            isClick = false;
        }
        else
        {
            isClick = true;
        }

        KJLoger.debug("11", isClick + "");
        // Stored whatever the result, so the window slides: calls every 800 ms report true
        // indefinitely and only a pause longer than 1000 ms resets it.
        lastConnectTime = currentTime;
        return isClick;
    }

    public synchronized static boolean isDoubleBond()
    {
        boolean isClick = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBondTime > BOND_SPACE_TIME)
        {
            isClick = false;
        }
        else
        {
            isClick = true;
        }

        KJLoger.debug("11", isClick + "");
        lastBondTime = currentTime;
        return isClick;
    }

    public synchronized static boolean isDoubleTryConnect()
    {
        boolean isClick = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTryConnectTime > SPACE_TIME)
        {
            isClick = false;
        }
        else
        {
            isClick = true;
        }
        lastTryConnectTime = currentTime;
        return isClick;
    }

    public synchronized static boolean isDoubleWrite()
    {
        boolean isClick = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastWriteTime > SPACE_TIME)
        {
            isClick = false;
        }
        else
        {
            isClick = true;
        }
        lastWriteTime = currentTime;
        return isClick;
    }

    public synchronized static boolean isDoubleNotify()
    {
        boolean isClick = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastNotifyTime > SPACE_TIME)
        {
            isClick = false;
        }
        else
        {
            isClick = true;
        }
        lastNotifyTime = currentTime;
        return isClick;
    }

    public synchronized static boolean isDoubleReconnect()
    {
        boolean isClick = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastReconnectTime > RECONNECT_SPACE_TIME)
        {
            isClick = false;
        }
        else
        {
            isClick = true;
        }
        lastReconnectTime = currentTime;
        return isClick;
    }

    // The timestamp is only updated through setLastOpenLockTime()
    public synchronized static boolean isDoubleOpenLock()
    {
        // Nothing is written here, so repeated calls keep comparing against the same moment. The
        // result turns false 300 ms after the last setLastOpenLockTime, however often this runs.
        boolean isClick = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastOpenLockTime > OPEN_LOCK_SPACE_TIME)
        {
            isClick = false;
        }
        else
        {
            isClick = true;
        }
        return isClick;
    }

    /**
     * Records the moment that isDoubleOpenLock measures from; not synchronized, unlike the checks.
     */
    public static void setLastOpenLockTime()
    {
        lastOpenLockTime = System.currentTimeMillis();
    }

    // The timestamp is only updated through setLastRegisterTime()
    public synchronized static boolean isDoubleRegister()
    {
        boolean isClick = false;
        long currentTime = System.currentTimeMillis();
        // Before setLastRegisterTime is ever called the stamp is 0, so this returns false.
        if (currentTime - lastRegisterTime > OPEN_LOCK_SPACE_TIME)
        {
            isClick = false;
        }
        else
        {
            isClick = true;
        }
        return isClick;
    }

    public static void setLastRegisterTime()
    {
        lastRegisterTime = System.currentTimeMillis();
    }
}
