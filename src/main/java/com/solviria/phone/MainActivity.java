/*
 * Main screen where the user enters a number, message, caller name and delay. onCreate wires the
 * two schedule buttons, caps field lengths, fills the number field's autocomplete with
 * "number:name" entries from the contacts, and starts an update check when a network is up.
 * scheduleEvent validates the number and delay, then sets an alarm that sends the given intent
 * after the delay. Package-visible fields such as transferDialog, maxProgress and progressDialog
 * are shared with the listener, handler and thread classes. Two back presses within two seconds
 * exit the app through AppManager.
 */
package com.solviria.phone;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity{

	EditText delayEdit = null;
	AutoCompleteTextView phoneEdit = null;
	EditText msgEdit = null;
	EditText callerEdit = null;
	/**
	 * One "number:name" entry per contact that has a non-empty number; ContactItemClickListener
	 * splits them back on the colon.
	 */
	private List<String> contactEntries = new ArrayList<String>();
	private ArrayAdapter<String> autoCompleteAdapter;

	/**
	 * Bound to the main thread; MainHandler turns message 257 into the confirm-or-cancel prompt.
	 */
	Handler messageHandler = new MainHandler(this);
	ProgressDialog transferDialog;
	AlertDialog.Builder alertBuilder;

	/**
	 * Number and "m" extra of the latest event passed to scheduleEvent.
	 */
	String lastNumber;
	String lastMessage;
	/**
	 * Starts at 0; scheduleEvent raises it by at least one per event.
	 */
	int lastRequestCode;

	// 记录最后一次按键事件的时间
	long backPressInterval = 2000;
	long lastBackPressTime = 0;
	/**
	 * Read as a decimal integer by the listeners that build the progress dialog; it must be set
	 * before either runs.
	 */
	String maxProgress;
	
	RelativeLayout rootLayout;
	
	/**
	 * Dismissed by both a and b of AdCallbackListener.
	 */
	ProgressDialog progressDialog;

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "MainActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "MainActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Each field gets its own EditLengthWatcher bound to that field and limit.
	 */
	private void addLengthLimit(EditText et, int length) {
		TextWatcher lengthWatcher = new EditLengthWatcher(this, et, length);
		et.addTextChangedListener(lengthWatcher);
	}

	// 按扩展名选择MIME类型打开文件
	static void openFile(MainActivity activity, File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String fileName = file.getName();
		// Takes the text after the last dot, lower-cased: "song.MP3" gives "mp3", and a name with
		// no dot yields the whole name, since -1 + 1 is 0.
		String end = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length()).toLowerCase();
		String type;
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (!end.equals("apk")) {
			type = type + "/*";
		}
		intent.setDataAndType(Uri.fromFile(file), type);
		activity.startActivity(intent);
	}

	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}

	final boolean isNetworkAvailable() {  
            ConnectivityManager connectivity = (ConnectivityManager) 
            getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();  
            // False when there is no active network at all, or when one exists but is not
            // available.
            if (info != null && info.isAvailable()) {  
                return true;  
            }  
        return false;  
	}

	static String getVersionName(Context ctx) {
		String versionName = "";
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionName = pi.versionName;
			// A null or empty version name gives "", and so does any exception thrown while
			// looking it up.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
		}
		return versionName;
	}

	// 回到桌面
	static void goHome(MainActivity activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// A home intent sent with FLAG_ACTIVITY_NEW_TASK brings the launcher forward while this
		// app stays in the background.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		activity.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and its layout can only be set
		// with setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_titlebar);
		
		Button buttonSend = (Button) findViewById(R.id.btnSend);	
		buttonSend.setOnClickListener(new SmsScheduleListener(this));
		
		Button buttonCal = (Button) findViewById(R.id.btnCall);	
		buttonCal.setOnClickListener(new CallScheduleListener(this));

		msgEdit = (EditText) findViewById(R.id.txtMsg);
		callerEdit = (EditText) findViewById(R.id.txtCallername);
		delayEdit = (EditText) findViewById(R.id.delaytime);
		phoneEdit = (AutoCompleteTextView) findViewById(R.id.txtPhoneNo);
		phoneEdit.setOnItemClickListener(new ContactItemClickListener(this));//注册点击事件
	
		addLengthLimit(msgEdit, 1000);
		// Limits: 1000 characters for the message, 20 for the number, 5 for the delay (at most
		// 99999 seconds) and 10 for the caller name.
		addLengthLimit(phoneEdit, 20);
		addLengthLimit(delayEdit, 5);
		addLengthLimit(callerEdit, 10);
		
		//加入activity进行统一管理
		AppManager.getInstance().addActivity(MainActivity.this);
		// 读取联系人信息
        ContentResolver resolver = getContentResolver();
        Cursor contactCursor = resolver.query(
         ContactsContract.Contacts.CONTENT_URI, null, null, null,
                 null);
        if (null != contactCursor) {
            // 逐个记录联系人的DISPLAY_NAME和ID.
            while (contactCursor.moveToNext()) {
                // "display_name" and "_id" are the contact table's columns; "data1" below holds
                // the phone number.
                String contactName = contactCursor.getString(contactCursor.getColumnIndex("display_name"));
                String contactId = contactCursor.getString(contactCursor.getColumnIndex("_id"));
                // 按照联系人表的ID为查询条件查找此人的电话号码
                Cursor phonesNumberCursor = resolver.query(
                     ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    "contact_id=" + contactId, null, null);
                while (phonesNumberCursor.moveToNext()) {
                    String number = phonesNumberCursor.getString(phonesNumberCursor.getColumnIndex("data1"));
                    if (!TextUtils.isEmpty(number)) {
                    	String str = number + ":" + contactName;
                    	contactEntries.add(str);
                        // Only the first non-empty number is kept, so a contact with several
                        // numbers gets one entry.
                        break;
                    }
                }
                phonesNumberCursor.close();
            }
        }
        contactCursor.close();
	    // With no entries, the number field is left without an adapter and offers no suggestions.
	    if(contactEntries.size() > 0){
		    autoCompleteAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.autocomplete_item, contactEntries);	    
	        phoneEdit.setAdapter(autoCompleteAdapter);	
	    }
		// 有网络时在后台检查更新
		if (isNetworkAvailable()) {
			new UpdateCheckThread(this).start();
		}
 	}

	// 必须更新：不可取消的对话框，onRestart时再次显示
	final void showRequiredUpdate() {
		// Kept in a field so onRestart can show the same dialog again.
		alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setMessage("");
		alertBuilder.setTitle("提示");
		alertBuilder.setCancelable(false);
		alertBuilder.setPositiveButton("确定", new ExitClickListener(this));
		alertBuilder.create().show();
	}

	// 检查号码和延迟，delay秒后把intent广播给DoSMSservice
	final void scheduleEvent(Intent intent, String event) {
		String pno = phoneEdit.getText().toString();
		String delay = delayEdit.getText().toString();
		// An empty number or delay shows a toast and schedules nothing.
		if (TextUtils.isEmpty(pno)) {
			Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(delay)) {
			Toast.makeText(this, "请输入延迟时间", Toast.LENGTH_SHORT).show();
			return;
		}
		intent.putExtra("p", pno);
		lastNumber = pno;
		lastMessage = intent.getStringExtra("m");
		// A request code of its own for each event, also beyond this process, so that no new
		// event replaces one still pending.
		lastRequestCode = Math.max(lastRequestCode + 1,
				(int) (System.currentTimeMillis() / 1000));
		// A distinct request code makes this a separate PendingIntent, so earlier pending alarms
		// keep their own intents.
		PendingIntent sender = PendingIntent.getBroadcast(this, lastRequestCode, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP fires even while the device sleeps. A delay of "30" sets the alarm 30 000 ms
		// from now; Long.parseLong throws on text that is not a whole number.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ Long.parseLong(delay) * 1000, sender);
		Toast.makeText(this, event + "已设置，将在" + delay + "秒后到达", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	// 监听按键事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same double-press rule as in Calling: a gap under 2000 ms exits the app, otherwise only
		// the toast shows.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (KeyEvent.KEYCODE_BACK == keyCode)) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastBackPressTime < backPressInterval) {
				AppManager.getInstance().exitApp();
			} else {
				Toast.makeText(MainActivity.this, "亲,再按一次您将退出程序", Toast.LENGTH_SHORT).show();
			}
			lastBackPressTime = currentTime;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item after the default handling.
		super.onOptionsItemSelected(item);
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			// Shows the required-update dialog again each time the activity comes back.
			// alertBuilder is null until showRequiredUpdate has run; that call then throws, and
			// the catch swallows it.
			alertBuilder.create().show();
		} catch (Exception e) {

		}
	}
}
