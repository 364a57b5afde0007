/*
 * Keeps one process-wide list of activities that callers add and remove. finishAll finishes each
 * activity that is not already finishing, then empties the list.
 */
package com.ixlaria.zhangnong.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public enum ActivityManager {

    INSTANCE;

    private List<Activity> activities = new ArrayList<>();

    public void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void addActivity(Activity activity) {
        this.activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity == null) return;
        this.activities.remove(activity);
    }
}
