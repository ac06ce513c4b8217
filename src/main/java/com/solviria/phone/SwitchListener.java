/*
 * Callback that DragView fires on each release, passing whether the slide reached its switch
 * point.
 */
package com.solviria.phone;

public interface SwitchListener {
	public void onSwitch(boolean switchStatus);
}
