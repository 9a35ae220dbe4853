/*
 * ViewPager subclass whose two constructors only pass their arguments to ViewPager, so it pages
 * exactly as ViewPager does.
 */
package com.zendeto.lock.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of activity_fragment_index.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
