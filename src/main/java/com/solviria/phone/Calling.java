/*
 * Shows the in-call screen opened after an incoming call is answered, with the name and number
 * from the "callername" and "p" extras and a running call timer. onCreate sets startTime and posts
 * CallTimerTask to handler; the task reads startTime and writes timeView every second, and
 * onDestroy removes it. Tapping the control panel image, or pressing back twice within two
 * seconds, ends the whole app through AppManager.
 */
package com.solviria.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

public class Calling extends Activity {

	/**
	 * Created on the main thread, so the timer task it runs may update timeView directly.
	 */
	Handler handler = new Handler();
	TextView timeView;
	/**
	 * Set once in onCreate; the elapsed time shown is measured from here, not from when the call
	 * was scheduled.
	 */
	long startTime;
	private Runnable timerTask = new CallTimerTask(this);

	/**
	 * Window in milliseconds for the second back press; lastBackPressTime starts at 0, so the
	 * first press always only shows the toast.
	 */
	long backPressInterval = 2000;
	long lastBackPressTime = 0;

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "Calling.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "Calling.onPause()");
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removes the self re-posting timer; without this it would keep running and writing to a
		// destroyed view.
		handler.removeCallbacks(timerTask);
		super.onDestroy();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_calling);

		timeView = (TextView) findViewById(R.id.time);
		startTime = System.currentTimeMillis();

		Intent intent = getIntent();
		String callername = intent.getStringExtra("callername");
		TextView callernameTV = (TextView) findViewById(R.id.callernameTextView);
		callernameTV.setText(callername);

		String pno = intent.getStringExtra("p");
		TextView pnoTV = (TextView) findViewById(R.id.phonenoTextView);
		pnoTV.setText(pno);

		// 加入activity进行统一管理
		AppManager.getInstance().addActivity(Calling.this);

		ImageView controlpanelimg = (ImageView) this
				.findViewById(R.id.controlpanelimg);
		// Hanging up does not just close this screen but exits the whole app.
		controlpanelimg.setOnClickListener(new HangUpListener(this));
		// Starts the timer loop. CallTimerTask re-posts itself every second until onDestroy
		// removes it.
		handler.post(timerTask);
	}

	/*
	 * 屏蔽返回按钮两秒内连按两次退出程序
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (KeyEvent.KEYCODE_BACK == keyCode)) {
			long currentTime = System.currentTimeMillis();
			// Example: presses at 10 000 and 11 500 ms differ by 1500 < 2000 and exit; at 10 000
			// and 12 500 the gap is 2500, so the toast shows again and the clock restarts.
			if (currentTime - lastBackPressTime < backPressInterval) {
				// 终止所有运行中的Activity
				AppManager.getInstance().exitApp();
			} else {
				Toast.makeText(Calling.this, "再按一次,您将退出程序O(∩_∩)O", Toast.LENGTH_SHORT)
						.show();
			}
			lastBackPressTime = currentTime;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
