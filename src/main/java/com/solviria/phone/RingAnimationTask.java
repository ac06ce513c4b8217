/*
 * Steps the incoming-call image through eight frames, one every 150 ms, by reading and advancing
 * the animFrame counter held by Incomingcall.
 */
package com.solviria.phone;

final class RingAnimationTask implements Runnable {
	RingAnimationTask(Incomingcall incomingCall) {
		this.incomingCall = incomingCall;
	}

	public void run() {
		// Re-posts first, so the animation runs until Incomingcall.onDestroy removes it.
		incomingCall.handler.postDelayed(this, 150);
		// Wraps 8 back to 0 before the switch, so frames 0 to 7 repeat; one full cycle takes 8 ×
		// 150 = 1200 ms.
		if (incomingCall.animFrame == 8) {
			incomingCall.animFrame = 0;
		}
		switch (incomingCall.animFrame) {
		// Each case shows its own frame and then advances the counter; values outside 0 to 7 hit
		// the default case and show nothing new.
		case 0:
			incomingCall.callerImage.setImageResource(R.drawable.call_ani_00);
			incomingCall.animFrame++;
			break;
		case 1:
			incomingCall.callerImage.setImageResource(R.drawable.call_ani_in_01);
			incomingCall.animFrame++;
			break;
		case 2:
			incomingCall.callerImage.setImageResource(R.drawable.call_ani_in_02);
			incomingCall.animFrame++;
			break;
		case 3:
			incomingCall.callerImage.setImageResource(R.drawable.call_ani_in_03);
			incomingCall.animFrame++;
			break;
		case 4:
			incomingCall.callerImage.setImageResource(R.drawable.call_ani_in_04);
			incomingCall.animFrame++;
			break;
		case 5:
			incomingCall.callerImage.setImageResource(R.drawable.call_ani_in_05);
			incomingCall.animFrame++;
			break;
		case 6:
			incomingCall.callerImage.setImageResource(R.drawable.call_ani_in_06);
			incomingCall.animFrame++;
			break;
		case 7:
			incomingCall.callerImage.setImageResource(R.drawable.call_ani_in_07);
			incomingCall.animFrame++;
			break;
		default:
			break;
		}
	}

	final Incomingcall incomingCall;
}
