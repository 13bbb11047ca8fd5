/*
 * A text view that implements Checkable by drawing a check mark at its left edge while checked.
 * Every constructor runs init, which converts the dp sizes to pixels, loads and sizes the
 * drawable, and starts unchecked. setChecked and clearCheckedDrawable then swap the left padding
 * and the drawable together, so the text does not shift.
 */
package com.obvizo.mygoodbarber.ui_elements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;

/**
 * TextView that displays a check mark on the left when checked.
 */
public class LeftCheckedTextView extends TextView implements Checkable {

	/** Checked state */
	private boolean checked = false;

	/** Check mark drawable */
	private Drawable checkmarkDrawable;

	/** Padding between drawables and views */
	private int drawablePadding;

	/** Default left padding */
	private int defaultLeftPadding;

	public LeftCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LeftCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LeftCheckedTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		drawablePadding = UiUtils.dpToPixels(10, getContext());
		setCompoundDrawablePadding(drawablePadding);
		defaultLeftPadding = UiUtils.dpToPixels(40, getContext());

		checkmarkDrawable = getResources().getDrawable(R.drawable.mygb_checkmark_blue);
		// setCompoundDrawables uses the drawable's own bounds, so they must be set here (15 by 11
		// dp) or the check mark would not show.
		checkmarkDrawable.setBounds(0, 0, UiUtils.dpToPixels(15, getContext()), UiUtils.dpToPixels(11, getContext()));
		setChecked(false);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean isChecked) {
		if (isChecked) {
			checked = true;

			// Padding plus the drawable plus the gap adds up to the unchecked padding: 40 - (15 +
			// 10) = 15 dp, so the text stays in place.
			int leftPadding = defaultLeftPadding - (checkmarkDrawable.getBounds().right + drawablePadding);
			setPadding(leftPadding, getPaddingTop(), getPaddingRight(), getPaddingBottom());

			setCompoundDrawables(checkmarkDrawable, null, null, null);
		} else {
			checked = false;

			clearCheckedDrawable();
		}
	}

	public void clearCheckedDrawable() {
		// Zero resource ids remove every compound drawable.
		setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		setPadding(defaultLeftPadding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

	@Override
	public void toggle() {
		if (checked) {
			setChecked(false);
		} else {
			setChecked(true);
		}
	}

}
