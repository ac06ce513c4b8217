/*
 * Copies a chosen autocomplete entry into the number and caller fields, then moves focus to the
 * delay field.
 */
package com.solviria.phone;

import android.view.View;
import android.widget.AdapterView;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
	ContactItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获取用户点击列表里的选项
		String str = parent.getItemAtPosition(position).toString();
		// Entries are built in MainActivity as number:name, so part 0 is the number and part 1 the
		// name; a name with its own colon keeps only the text before it.
		String[] strLists = str.split(":");
		activity.phoneEdit.setText(strLists[0]);
		activity.callerEdit.setText(strLists[1]);
		activity.delayEdit.requestFocus();
	}

	private final MainActivity activity;
}
