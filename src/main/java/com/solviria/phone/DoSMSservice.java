/*
 * Handles the broadcast sent when a scheduled alarm fires, acting on its extras. Without a
 * "callername" extra it writes text "m" from number "p" into the SMS provider and posts a
 * notification for it. With one, it opens Incomingcall for that name and number instead.
 */
package com.solviria.phone;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class DoSMSservice extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch reads these extras, so the intent must carry them.
		Bundle b = intent.getExtras();
		String pno = b.getString("p");
		String msgcontent = b.getString("m");
		String callername = b.getString("callername");
		// A missing caller name marks a message event; a present one marks a call event.
		if(callername == null){
			ContentValues values = new ContentValues();
			values.put("address", pno);
			values.put("body",msgcontent);
			values.put("date", System.currentTimeMillis());
			// Stored as an unread message of type 1, the SMS provider's inbox type, with status
			// -1.
			values.put("read", 0);
			values.put("type", 1);
			values.put("status", -1);
			context.getContentResolver().insert( Uri.parse("content://sms"), values);
			
			String tickerText = pno + " : " +  msgcontent;
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			long when = System.currentTimeMillis();
			// The ticker shows "number : text" in the status bar.
			Notification notification = new Notification(R.drawable.stat_notify_mms, tickerText, when);	
			
			//点击发送短信
			Uri smsToUri = Uri.parse("smsto:" + pno);
	        Intent i = new Intent(Intent.ACTION_SENDTO,
	                smsToUri);
	        // Tapping the notification opens a compose screen addressed to the same number.
	        PendingIntent contentIntent = PendingIntent.getActivity(context,   
                    0, i, 0);  
	        notification.setLatestEventInfo(context, pno, msgcontent, contentIntent);
	        notification.defaults |= Notification.DEFAULT_SOUND;
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        // A fixed ID, so a newer message notification replaces any earlier one still shown.
	        final int NOTIFICATION_ID = 10001;	
	        notificationManager.notify(NOTIFICATION_ID, notification);		
		}else{
			Intent i = new Intent();
			i.setClass(context, Incomingcall.class);
			// A receiver has no activity task of its own, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("callername", callername);
			i.putExtra("p", pno);
			context.startActivity(i);
		}
	}
}
