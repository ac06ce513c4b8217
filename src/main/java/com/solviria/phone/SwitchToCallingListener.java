package com.solviria.phone;

import android.content.Intent;

/**
 * When the slider completes, stops the ringtone and opens Calling with the same caller name and
 * number.
 */
final class SwitchToCallingListener implements SwitchListener {

	SwitchToCallingListener(Incomingcall incomingcall) {
		incomingCall = incomingcall;
	}

	public void onSwitch(boolean switchStatus) {
		// False means the slide fell short, and nothing happens.
		if (switchStatus) {
			Intent intent = new Intent();
			intent.setClass(incomingCall.getApplicationContext(),
					Calling.class);
			intent.putExtra("callername", incomingCall.callerName);
			intent.putExtra("p", incomingCall.phoneNo);
			// ringPlayer is null when the ringer mode or an unplayable ringtone kept it from starting.
			if(incomingCall.ringPlayer != null){
				incomingCall.ringPlayer.stop();
			}	
			incomingCall.startActivity(intent);
		}
	}

	final Incomingcall incomingCall;
}
