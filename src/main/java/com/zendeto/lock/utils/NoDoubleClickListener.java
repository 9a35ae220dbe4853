package com.zendeto.lock.utils;

import android.view.View;

/**
 * Click listener that calls onNoDoubleClick, skipping a tap that comes within SPACE_TIME of the
 * last one on this listener.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener
{
    private static final int SPACE_TIME = 1000;
    private long lastClickTime = 0l;

    @Override
    public void onClick(View v)
    {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > SPACE_TIME)
        {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
