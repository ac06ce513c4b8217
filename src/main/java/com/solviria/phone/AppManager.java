/*
 * Keeps one process-wide list of activities. Each screen's onCreate adds itself to it, so that
 * exitApp can finish them all and then end the process.
 */
package com.solviria.phone;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 这是一个管理了所有Activity的管理器类，提供了获取单实例的方法以及关闭所有Activity的功能
 */
public final class AppManager extends Application {
	private static AppManager instance;
	/**
	 * Filled by addActivity; no method removes entries, so the list holds every registered
	 * activity until the process exits.
	 */
	private List<Activity> activities;

	private AppManager() {
		activities = new LinkedList<Activity>();
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exitApp() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Ends the process right after the finish calls, so nothing that was not registered keeps
		// running either.
		System.exit(0);
	}

	/**
	 * Built on the first call; every later call returns that same object.
	 */
	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}
}
