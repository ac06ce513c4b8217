package com.solviria.phone;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

/**
 * Shows a full-screen incoming call for the "callername" and "p" extras, even over the lock
 * screen. A default ringtone loops unless the ringer is silent, and RingAnimationTask animates the
 * caller image. Sliding DragView to the end calls SwitchToCallingListener, which stops the
 * ringtone and opens Calling. handler, animFrame, callerImage and ringPlayer are shared with those
 * helper classes, and onDestroy removes the animation and releases the player.
 */
public class Incomingcall extends Activity {

	private DragView dragView;
	/**
	 * Resolved when the activity object is built; MediaPlayer.create uses it in onCreate.
	 */
	private Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
	/**
	 * Stays null unless a ringtone actually started, so every use checks for null first.
	 */
	MediaPlayer ringPlayer = null;
	Handler handler = new Handler();
	ImageView callerImage = null;
	/**
	 * Next frame index for RingAnimationTask, kept in 0 to 8.
	 */
	int animFrame = 0;
	private Runnable animTask = new RingAnimationTask(this);
	String callerName;
	String phoneNo;
	
	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "ComingCall.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "ComingCall.onPause()");
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the self re-posting animation, which would otherwise keep updating a destroyed
		// view.
		handler.removeCallbacks(animTask);
		if (ringPlayer != null) {
			// Frees the player's native resources; stop alone does not.
			ringPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * Returns the AudioManager ringer mode, or -1 when the service is missing or the call throws.
	 */
	private int getRingerMode() {
		try {
			// 媒体服务接口
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			if (am != null) {
				return am.getRingerMode(); // 返回的不是声音大小，而是设置的模式
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// -1 never passes the check against RINGER_MODE_SILENT, so no ringtone plays.
		return -1;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_incomingcall);
		Window window = this.getWindow();
		window.setBackgroundDrawableResource(R.color.black);
		Intent intent = getIntent();
		callerName = intent.getStringExtra("callername");
		phoneNo = intent.getStringExtra("p");
		TextView callerNameTV = (TextView) findViewById(R.id.callernameTextView);
		callerNameTV.setText(callerName);
		TextView pnoTV = (TextView) findViewById(R.id.phonenoTextView);
		pnoTV.setText(phoneNo);

		dragView = (DragView) findViewById(R.id.drawview);
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = this.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		int width = metrics.widthPixels;
		// Passes the screen width in pixels, which DragView uses as its own width and to place its
		// release threshold.
		dragView.loadTabs(width);
		dragView.setOnSwitchListener(new SwitchToCallingListener(this));

		callerImage = (ImageView) Incomingcall.this.findViewById(R.id.callertvimg);
		// Starts the frame loop at once; RingAnimationTask re-posts itself every 150 ms.
		handler.post(animTask);
		
		int mode = getRingerMode();
		// Only normal or vibrate modes ring; silent mode skips the player.
		if(mode > AudioManager.RINGER_MODE_SILENT){
			ringPlayer = MediaPlayer.create(Incomingcall.this, ringtoneUri);
			// Null when there is no default ringtone or it cannot be prepared; the call then
			// shows without sound.
			if (ringPlayer != null) {
				ringPlayer.setLooping(true);
				ringPlayer.start();
			}
		}
		
		// 加入activity进行统一管理
		AppManager.getInstance().addActivity(Incomingcall.this);
		// 解锁和亮屏
		Window win = this.getWindow();
		// These three flags let the call screen show over the lock screen, dismiss a non-secure
		// keyguard and turn the screen on.
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only silences the ringtone here; the default handling that follows still runs.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (KeyEvent.KEYCODE_BACK == keyCode) && ringPlayer != null) {
			ringPlayer.stop();
		}
		return super.onKeyDown(keyCode, event);
	}
}
