/*
 * Keeps one process-wide registry of activities keyed by class simple name, plus a weak reference
 * to the current one. Activities join through addActivity. removeActivity and finishActivity drop
 * one entry by name and finish that activity unless it is already finishing. finishAll and
 * finishAllExcept do the same for every entry, or for every entry whose name is not in the keep
 * list. The shared instance is created on the first getInstance call.
 */
package com.bralefen.base;

import android.app.Activity;

import com.bralefen.utils.LivingLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppPageManager {

	private static final String TAG = AppPageManager.class.getSimpleName();

	private static AppPageManager instance;
	/**
	 * Weak, so holding the current screen here does not stop it from being collected;
	 * getCurrentActivity may then return null.
	 */
	private WeakReference<Activity> currentActivityRef;
	private Map<String,Activity>  activities = new HashMap<String,Activity>();

	private AppPageManager() {}

	public static AppPageManager getInstance() {
		if (instance == null) {
			instance = new AppPageManager();
		}
		return instance;
	}
	public void setCurrentActivity(Activity activity){
		if(activity==null){
			currentActivityRef=null;
		}
		currentActivityRef = new WeakReference<Activity>(activity);
	}
	public Activity getCurrentActivity(){
		if(currentActivityRef!=null){
			return currentActivityRef.get();
		}
		return null;
	}
	public void addActivity(Activity activity){
		LivingLog.error(TAG, "addActivity: " + activity.getClass().getSimpleName() + ", task id: " + activity.getTaskId());
		// Keyed by simple name, so a second instance of the same class replaces the first, which
		// is then no longer tracked.
		activities.put(activity.getClass().getSimpleName(), activity);
	}

	public void removeActivity(Activity activity){
		finishActivity(activity.getClass().getSimpleName());
	}
	public void finishActivity (String activityName){
		// An unknown name removes nothing and finishes nothing.
		Activity activity = activities.remove(activityName);
		if (activity!=null) {
			LivingLog.error(TAG,"removeActivity: "+activityName);
		}
		if(activity!=null&&!activity.isFinishing()){
			activity.finish();
		}
	}
	public void finishAllExcept(List<String> keeps){
		// Works on a copy of the values so that removing entries inside the loop does not disturb
		// the iteration.
		List<Activity> acts = new ArrayList<Activity>();
		acts.addAll(activities.values());
		for (int i=0;i<acts.size();i++) {
			Activity activity = acts.get(i);
			if (activity==null||keeps.contains(activity.getClass().getSimpleName()))
				continue;
			if (!activity.isFinishing()) {
				activity.finish();
			}
			LivingLog.error(TAG,"removeActivity: "+activity.getClass().getSimpleName()+ ", task id: " + activity.getTaskId());
			activities.remove(activity.getClass().getSimpleName());
		}
	}
	public void finishAll(){
		List<Activity> acts = new ArrayList<Activity>();
		acts.addAll(activities.values());
		for (int i=0;i<acts.size();i++) {
			Activity activity = acts.get(i);
			if (activity==null)
				continue;
			if (!activity.isFinishing()) {
				activity.finish();
			}
			LivingLog.error(TAG,"removeActivity: "+activity.getClass().getSimpleName()+ ", task id: " + activity.getTaskId());
			activities.remove(activity.getClass().getSimpleName());
		}
	}
}
