package com.zendeto.lock.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 *
 * Fragment基类
 *
 */
public class BaseFragment extends Fragment {

    /**
     * The activity this fragment is attached to, set in onAttach.
     */
    public Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }
}
