package com.zendeto.lock.frame.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 *
 * Activity栈管理
 *
 * BaseActivity adds itself in onCreate and removes itself in onDestroy, so the stack holds the
 * screens that are alive, the newest last.
 */
public class KJActivityStack {

    private static final KJActivityStack instance = new KJActivityStack();

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private KJActivityStack() {
    }

    public static KJActivityStack create() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Takes the activity out of the stack without finishing it.
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The activity added last, or null when none is alive.
     */
    public Activity topActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * Finishes every activity in the stack and empties it.
     */
    public void finishAllActivity() {
        // A copy, because a finishing activity removes itself from the stack in onDestroy.
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
