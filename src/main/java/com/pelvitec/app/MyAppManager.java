package com.pelvitec.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open activities, so that screens can close others (the welcome screen after login,
 * all of them when the account is kicked offline).
 */
public class MyAppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static MyAppManager instance = new MyAppManager();

	public static MyAppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		activity.finish();
	}

	/**
	 * Finishes every open activity of that class. Works on a copy, since finishing removes from
	 * the stack.
	 */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}
}
