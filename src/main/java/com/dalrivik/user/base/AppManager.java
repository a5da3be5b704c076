package com.dalrivik.user.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps the stack of open activities, so one screen can close another.
 */
public class AppManager {

    /**
     * Created lazily under the class lock in getAppManager, so only one instance exists.
     */
    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack and finishes it, unless it is already finishing or
     * being destroyed (BaseActivity calls this from onDestroy, also on a configuration change).
     */
    public void finishActivity(Activity activity) {
        // Removed before finish(), so the onDestroy call that follows finds nothing to remove and,
        // the activity now finishing, does not finish it again.
        activityStack.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /** Finishes every open activity of that class. */
    public void finishActivity(Class<?> cls) {
        // Collected first: finishActivity(Activity) removes from the stack, which would throw
        // ConcurrentModificationException inside a loop over it.
        List<Activity> found = new ArrayList<>();
        for (Activity activity : activityStack) {
            // Exact class only; subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                found.add(activity);
            }
        }
        for (Activity activity : found) {
            finishActivity(activity);
        }
    }
}
