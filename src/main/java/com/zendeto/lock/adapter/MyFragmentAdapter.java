/*
 * Serves a view pager from a list of fragments supplied by the caller. Page n is list entry n, and
 * the page count is the list size.
 */
package com.zendeto.lock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of SettingActivity, one fragment each, in list order.
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference as passed in. The adapter makes no copy.
     */
    private List<Fragment> mFragments;

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
