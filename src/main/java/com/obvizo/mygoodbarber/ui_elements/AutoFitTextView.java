/*
 * Shrinks the text size of a one-line TextView until its text fits the width inside the padding.
 * init records the current size as the ceiling, and every refit starts again from that ceiling, so
 * shortened text grows back up to it.
 */
package com.obvizo.mygoodbarber.ui_elements;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView whose text shrinks until it fits the view's width.
 */
public class AutoFitTextView extends TextView {

	/**
	 * Stays 0 until init runs, and refitText does nothing while it is 0.
	 */
	private float maxTextSize;

	public AutoFitTextView(Context context) {
		super(context);
	}

	/**
	 * Call this after the desired text size has been set; the size at that moment becomes the
	 * upper bound.
	 */
	public void init() {
		maxTextSize = getTextSize();
		setSingleLine(true);
	}

	private void refitText(int width) {
		// For example, a width of 300 with padding of 10 on each side leaves 280px. Before layout,
		// getWidth() is 0, so this is not positive and the refit is skipped.
		int available = width - getPaddingLeft() - getPaddingRight();
		if (available <= 0 || maxTextSize <= 0)
			return;
		// A copy of the paint, so measuring at trial sizes does not change how the view draws.
		Paint paint = new Paint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		// Steps down 1px at a time from the ceiling until the text measures at most the available
		// width. For example, with a ceiling of 20 and 280px available, it tries 20, 19, 18 and so
		// on. It stops at 2px even if the text still does not fit.
		while (size > 2 && paint.measureText(getText().toString()) > available) {
			size -= 1;
			paint.setTextSize(size);
		}
		// Pixel units, because the measured sizes are in pixels.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a change of width matters, since a single line fits by width alone.
		if (w != oldw)
			refitText(w);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		refitText(getWidth());
	}
}
