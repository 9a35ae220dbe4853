/*
 * Base for the app's screens: it fixes the setup order in onCreate and adds navigation helpers.
 * showActivity starts a screen from the given activity. skipActivity does the same and then
 * finishes that given activity, which need not be this one.
 */
package com.zendeto.lock.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.zendeto.lock.frame.ui.I_KJActivity;
import com.zendeto.lock.frame.ui.I_SkipActivity;
import com.zendeto.lock.frame.ui.KJActivityStack;

/**
 *
 * Activity基类
 *
 * onCreate runs setRootView, binds the butterknife views, then initData and initWidget. The
 * activity stays in KJActivityStack from onCreate until onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity implements I_KJActivity, I_SkipActivity {

    /**
     * This activity itself, set first thing in onCreate.
     */
    public Activity aty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setRootView and initData, so subclasses can use aty in both.
        aty = this;
        KJActivityStack.create().addActivity(this);
        // Subclasses set their content view here. initData and initWidget then run on the inflated
        // views.
        setRootView();
        // Bound after setRootView, so the views annotated in subclasses exist.
        ButterKnife.bind(this);
        initData();
        initWidget();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void initDataFromThread() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When finishAllActivity has already cleared the stack, this remove finds nothing and
        // changes nothing.
        KJActivityStack.create().removeActivity(this);
    }

    @Override
    public void skipActivity(Activity aty, Class<?> cls) {
        showActivity(aty, cls);
        aty.finish();
    }

    @Override
    public void skipActivity(Activity aty, Class<?> cls, Bundle mBundle) {
        showActivity(aty, cls, mBundle);
        aty.finish();
    }

    @Override
    public void skipActivity(Activity aty, Intent it) {
        showActivity(aty, it);
        aty.finish();
    }

    @Override
    public void showActivity(Activity aty, Intent intent) {
        aty.startActivity(intent);
    }

    @Override
    public void showActivity(Activity aty, Class<?> cls) {
        Intent intent = new Intent(aty, cls);
        aty.startActivity(intent);
    }

    @Override
    public void showActivity(Activity aty, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(aty, cls);
        intent.putExtras(bundle);
        aty.startActivity(intent);
    }
}
