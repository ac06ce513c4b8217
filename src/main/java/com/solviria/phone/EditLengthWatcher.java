/*
 * Caps an EditText at maxLength characters. beforeTextChanged keeps the text it is given, and
 * afterTextChanged, when that text is longer than maxLength, shows a toast and deletes at the
 * cursor.
 */
package com.solviria.phone;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

final class EditLengthWatcher implements TextWatcher {
	EditLengthWatcher(MainActivity activity, EditText editText,
			int maxLength) {
		this.activity = activity;
		this.maxLength = maxLength;
		this.editText = editText;
	}

	public void afterTextChanged(Editable s) {
		selectionStart = editText.getSelectionStart();
		selectionEnd = editText.getSelectionEnd();
		if (previousText.length() > maxLength) {
			Toast.makeText(activity, R.string.edit_content_limit, Toast.LENGTH_SHORT).show();
			// Deletes from one before the selection start to the selection end: the character left
			// of the cursor plus any selected text.
			s.delete(selectionStart - 1, selectionEnd);
			// Writes the text back while keeping the cursor position and other view state.
			editText.setTextKeepState(s);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		previousText = s;
	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	private final MainActivity activity;
	private final int maxLength;
	private final EditText editText;
	private CharSequence previousText;
	private int selectionStart;
	private int selectionEnd;
}
