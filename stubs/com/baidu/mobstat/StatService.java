package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the Baidu Mobstat analytics service, which no registry serves. The activities report
 * their resume and pause here; this stand-in records nothing and sends nothing.
 */
public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
