/*
 * Checks what MainActivity sets up when it starts: the custom title, the input fields and buttons,
 * phone suggestions drawn from contacts, cursor closing, per-field length limits and the
 * double-back exit. JUnit creates a new instance for each test, so the contacts field gives every
 * test an empty provider, which it fills before start builds the activity and before the adapter
 * is read.
 */
package com.solviria.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final ContactsProvider contacts = Host.contacts();

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void opensWithTitleBarFieldsAndButtons() {
		MainActivity activity = start();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE));
		ArrayList<View> titles = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(titles,
				activity.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view in the whole window shows app_name, so the title is not drawn twice.
		assertEquals(1, titles.size());
		for (int id : new int[] { R.id.txtPhoneNo, R.id.txtCallername, R.id.txtMsg,
				R.id.delaytime, R.id.btnSend, R.id.btnCall }) {
			assertTrue(activity.findViewById(id).isShown());
		}
	}

	@Test
	public void suggestsFirstNumberOfEachContactAndFillsFields() {
		// 张三's second number is left out, 李四's empty first number is skipped in favour of the
		// next, and 王五, who has no number, gets no entry, leaving two items, each written as
		// number:name.
		contacts.addContact("张三", "13800000001", "13800000009");
		contacts.addContact("李四", "", "13900000002");
		contacts.addContact("王五");
		MainActivity activity = start();
		ListAdapter adapter = activity.phoneEdit.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("13800000001:张三", adapter.getItem(0));
		assertEquals("13900000002:李四", adapter.getItem(1));

		// onItemClick is called directly with a ListView over the same adapter; choosing position
		// 1 splits 13900000002:李四 into the number and caller fields and moves focus to the delay
		// field.
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		activity.phoneEdit.getOnItemClickListener().onItemClick(list, null, 1, 1);
		assertEquals("13900000002", activity.phoneEdit.getText().toString());
		assertEquals("李四", activity.callerEdit.getText().toString());
		assertTrue(activity.delayEdit.isFocused());
	}

	/**
	 * Keeps every cursor the provider returns so the test can check each one is closed; the list
	 * is static, so the test clears it just before start.
	 */
	public static class CursorKeepingContacts extends ContactsProvider {
		static final List<Cursor> cursors = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection,
				String[] selectionArgs, String sortOrder) {
			Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
			cursors.add(cursor);
			return cursor;
		}
	}

	@Test
	public void closesEveryContactsCursor() {
		Robolectric.setupContentProvider(CursorKeepingContacts.class, ContactsContract.AUTHORITY)
				.addContact("张三", "13800000001");
		CursorKeepingContacts.cursors.clear();
		start();
		// One contact with one number gives exactly two queries, and both cursors must already be
		// closed when setup returns.
		assertEquals(2, CursorKeepingContacts.cursors.size());
		for (Cursor cursor : CursorKeepingContacts.cursors) {
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void noContactsMeansNoSuggestions() {
		// With no contacts, no adapter is set at all: null, not an empty one.
		assertNull(start().phoneEdit.getAdapter());
	}

	@Test
	public void typingPastEachLimitRemovesTheCharacter() {
		MainActivity activity = start();
		EditText[] fields = { activity.msgEdit, activity.phoneEdit, activity.delayEdit,
				activity.callerEdit };
		// Limits in the same order as fields: message 1000, phone 20, delay 5, caller 10
		// characters.
		int[] limits = { 1000, 20, 5, 10 };
		for (int i = 0; i < fields.length; i++) {
			// Builds a string of limits[i] '1' characters, such as 11111 for the delay field, that
			// fills the field exactly.
			String full = new String(new char[limits[i]]).replace('\0', '1');
			fields[i].setText(full);
			fields[i].setSelection(limits[i]);
			// No toast may appear at exactly the limit; the reset at the end of each pass keeps
			// this check valid for the next field.
			assertNull(ShadowToast.getLatestToast());
			// Inserting one character past the limit must be undone, leaving the text unchanged
			// and showing edit_content_limit.
			fields[i].getText().insert(limits[i], "2");
			assertEquals(full, fields[i].getText().toString());
			assertEquals(activity.getString(R.string.edit_content_limit),
					ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
	}

	@Test
	public void doubleBackWithinTwoSecondsExits() {
		final MainActivity activity = start();
		final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertFalse(Host.exits(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertEquals("亲,再按一次您将退出程序", ShadowToast.getTextOfLatestToast());

		// Moving the last press 2500 ms back puts the next press outside the two-second window, so
		// it warns again instead of exiting.
		activity.lastBackPressTime -= 2500;
		ShadowToast.reset();
		assertFalse(Host.exits(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertNotNull(ShadowToast.getLatestToast());

		// The third press comes right after the second and exits; since the exit throws,
		// isFinishing shows finish was called first.
		assertTrue(Host.exits(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertTrue(activity.isFinishing());
	}
}
