/*
 * Keeps a process-wide list of activities so screens can be closed by instance, by class or all at
 * once. Callers register with addActivity, and getInstance creates the single manager on first
 * use.
 */
package com.talnevan.lchb;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FinishActivityManager {

//统一管理Activity，便于批量关闭
    private static FinishActivityManager finishActivityManager;
    private List<Activity> activities = new ArrayList<>();
    private FinishActivityManager() {

    }
    public static FinishActivityManager getInstance() {
        if (finishActivityManager == null) {
            finishActivityManager = new FinishActivityManager();
        }
        return finishActivityManager;
    }
    public void addActivity(Activity activity) {
        activities.add(activity);
    }
    public void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }
    /**
     * Finishes every listed activity, then terminates the process with status 0.
     */
    public void exit() {
        for (Activity activity : activities) {
            if (activity != null)
                activity.finish();
        }
        System.exit(0);
    }
    /**
     * Matches the exact runtime class, so subclasses are not caught, and closes only the first
     * match. Returning right after the removal also stops the iterator, which would otherwise fail
     * on its next step because the list changed.
     */
    public void finishActivityclass(Class<?> activityclass){
        if(activities!=null){
            Iterator<Activity> iterator=activities.iterator();
            Activity activity;
            while(iterator.hasNext()){
                activity=iterator.next();
                if(activity.getClass().equals(activityclass)){
                    activities.remove(activity);
                    finishActivity(activity);
                    return;
                }
            }
        }
    }
}
