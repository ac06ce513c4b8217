/*
 * Draws a two-tab slider from three bitmaps and drives it from its own touch events. onTouch
 * updates pressed, dragging and touchX and then invalidates, and onDraw picks the bitmaps and
 * their offsets from those values. A release far enough right sets finished and switched for good,
 * after which onDraw draws no tabs, and every release passes switched to the listener given to
 * setOnSwitchListener.
 */
package com.solviria.phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide-to-answer control. The left tab is dragged to the right, and releasing it at 75% or more
 * of the width reports a switch. loadTabs must be called before the view is measured or
 * drawn.
 */
public class DragView extends View implements View.OnTouchListener {
	private boolean dragging = false;
	private boolean pressed = false;
	/**
	 * Never reset, so once a release passes the threshold, every later release also reports true.
	 */
	private boolean switched = false;
	private boolean finished = false;
	/**
	 * Guards the listener call, so releases before a listener is set are ignored.
	 */
	private boolean listenerSet = false;
	/**
	 * X of the last ACTION_DOWN or ACTION_MOVE in view coordinates; onDraw positions the dragged
	 * tab from it.
	 */
	private float touchX;
	private Bitmap rightTabBitmap;
	private Bitmap leftTabBitmap;
	private Bitmap leftTabPressedBitmap;
	/**
	 * The full screen width passed to loadTabs, not a bitmap width; it sets both the measured
	 * width and the release threshold.
	 */
	private int tabWidth;
	private SwitchListener listener;

	public DragView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnTouchListener(this);
	}

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnTouchListener(this);
	}

	public DragView(Context context) {
		super(context);
		this.setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		if (!finished) {
			// The right tab is hidden only while the tab is pressed and touchX is at or past the
			// middle.
			if (touchX < tabWidth / 2) {
				canvas.drawBitmap(rightTabBitmap,
						tabWidth - rightTabBitmap.getWidth(), 0, p);
			} else if (touchX > tabWidth / 2 && !pressed) {
				canvas.drawBitmap(rightTabBitmap,
						tabWidth - rightTabBitmap.getWidth(), 0, p);
			}
			if (!pressed && !dragging) {
				canvas.drawBitmap(leftTabBitmap, 0, 0, p);
			} else if (pressed && !dragging) {
				int buffer = 8;
				// Shifts the pressed bitmap left by how much wider it is than the normal one, plus
				// 8; for widths 100 and 80 it is drawn at x = -28.
				int bufferX = -(leftTabPressedBitmap.getWidth()
						- leftTabBitmap.getWidth() + buffer);
				canvas.drawBitmap(leftTabPressedBitmap, bufferX, 3, p);
			} else if (dragging) {
				int buffer = 60;
				// Keeps the dragged bitmap left of the finger: for widths 100 and 80 the offset is
				// 20 + 60 = 80, so a touch at x = 300 draws it at x = 220.
				int bufferX = (leftTabPressedBitmap.getWidth() - leftTabBitmap
						.getWidth()) + buffer;
				canvas.drawBitmap(leftTabPressedBitmap, touchX - bufferX, 3, p);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the full screen width given to loadTabs, and the height of the right tab
		// bitmap; the measure specs are ignored.
		int height = rightTabBitmap.getHeight();
		setMeasuredDimension(tabWidth, height);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press outside the left tab's bitmap returns false, so this gesture is not consumed
			// and its later MOVE and UP events do not arrive here.
			if (event.getX() > leftTabBitmap.getWidth()
					|| event.getY() > leftTabBitmap.getHeight()) {
				return false;
			}
			pressed = true;
			touchX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			touchX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			dragging = false;
			pressed = false;
			// Example: with tabWidth 480 the threshold is 360, so a release at 360 or beyond
			// switches and one at 359 does not.
			if (event.getX() >= tabWidth * .75) {
				finished = true;
				switched = true;
			}
			// Reports on every release, with false when the drag fell short.
			if (listenerSet)
				listener.onSwitch(switched);
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	protected final void loadTabs(int screenWidth) {
		rightTabBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.jog_tab_right_normal);
		leftTabBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.jog_tab_left_normal);
		leftTabPressedBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.jog_tab_left_pressed);
		// Must be called before onMeasure or onDraw, since both read these bitmaps and this width.
		tabWidth = screenWidth;
	}

	public void setOnSwitchListener(SwitchListener onSwitch) {
		listener = onSwitch;
		listenerSet = true;
	}
}
