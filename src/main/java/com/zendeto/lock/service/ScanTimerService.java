package com.zendeto.lock.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zendeto.lock.base.BaseScanActivity;
import com.zendeto.lock.events.StartScanEvent;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 定时扫描服务
 *
 * Bound by MainActivity; TimerBinder.timer() posts a StartScanEvent soon after, then again every
 * SCAN_PERIOD plus a pause, so each scan has ended before the next is asked for. The timer stops
 * when the service is unbound or destroyed.
 */
public class ScanTimerService extends Service {

    /**
     * Delay of the first scan after timer() is called.
     */
    private static final long FIRST_DELAY = 1000;

    private static final long PERIOD = BaseScanActivity.SCAN_PERIOD + 5 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final TimerBinder mBinder = new TimerBinder();

    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new StartScanEvent());
            mHandler.postDelayed(this, PERIOD);
        }
    };

    public class TimerBinder extends Binder {

        /**
         * Starts the timer; a second call starts it over instead of running two.
         */
        public void timer() {
            mHandler.removeCallbacks(scanRunnable);
            mHandler.postDelayed(scanRunnable, FIRST_DELAY);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mHandler.removeCallbacks(scanRunnable);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(scanRunnable);
        super.onDestroy();
    }
}
