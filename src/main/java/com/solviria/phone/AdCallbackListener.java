/*
 * Implements interface g for MainActivity: a and b both dismiss the activity's progressDialog, and
 * c hands back the activity as the Context.
 */
package com.solviria.phone;

import android.content.Context;

final class AdCallbackListener implements cn.domob.android.ads.g {
	AdCallbackListener(MainActivity activity) {
		this.activity = activity;
	}

	public void a() {
		activity.progressDialog.dismiss();
	}

	public void b() {
		activity.progressDialog.dismiss();
	}

	public Context c() {
		return activity;
	}

	private final MainActivity activity;
}
