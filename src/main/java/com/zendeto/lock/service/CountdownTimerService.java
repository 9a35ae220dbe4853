package com.zendeto.lock.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zendeto.lock.events.CountdownEvent;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 输入密码倒计时服务
 *
 * Bound by InputPwdActivity during the lockout; TimerBinder.timer() posts a CountdownEvent every
 * second. The timer stops when the service is unbound or destroyed.
 */
public class CountdownTimerService extends Service {

    private static final long PERIOD = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final TimerBinder mBinder = new TimerBinder();

    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new CountdownEvent());
            mHandler.postDelayed(this, PERIOD);
        }
    };

    public class TimerBinder extends Binder {

        /**
         * Starts the timer; a second call starts it over instead of running two.
         */
        public void timer() {
            mHandler.removeCallbacks(countdownRunnable);
            mHandler.postDelayed(countdownRunnable, PERIOD);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mHandler.removeCallbacks(countdownRunnable);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
