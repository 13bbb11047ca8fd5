/*
 * Wraps one child and paints an external shadow around it before drawing the child. setShadow
 * hands the shadow to the draw helper, turns drawing on only for enabled shadows of EXTERNAL
 * position, and turns the blur radius and offset into per-side margins that become the view's
 * padding, so the child sits inside the room the shadow needs. dispatchDraw places the helper's
 * shadow on the child's current bounds on each draw and can cut out the child's rectangle.
 */
package com.obvizo.gbuikit.components.shadow.externalshadow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.obvizo.gbuikit.components.GBUISingleChildView;
import com.obvizo.gbuikit.drawing.helpers.GBUIExternalShadowDrawHelper;
import com.obvizo.gbuikit.styles.GBUIShadow;
import com.obvizo.gbuikit.styles.GBUIShape;

/**
 * Draws an external shadow around its only child. The margins are the room the shadow takes
 * around the child on each side; the child is inset by them.
 */
public class GBUIExternalShadow extends GBUISingleChildView {

	private final GBUIExternalShadowDrawHelper mShadowHelper = new GBUIExternalShadowDrawHelper();
	private boolean mShadowEnabled = false;
	private boolean mClearBackgroundEnabled = false;
	private int mShadowMarginLeft = 0;
	private int mShadowMarginTop = 0;
	private int mShadowMarginRight = 0;
	private int mShadowMarginBottom = 0;

	public GBUIExternalShadow(Context context) {
		this(context, null, 0);
	}

	public GBUIExternalShadow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GBUIExternalShadow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setWillNotDraw(false);
		// Turning clipping off lets content draw into the padding instead of being cut at it.
		setClipChildren(false);
		setClipToPadding(false);
	}

	public void setShadow(GBUIShadow shadow, GBUIShape shape, int borderSize) {
		mShadowEnabled = shadow != null && shadow.getEnabled() && shadow.getPosition() == GBUIShadow.ShadowPosition.EXTERNAL;
		// A null shadow leaves the helper's previous shadow in place; only the flag and margins
		// change.
		if (shadow != null) mShadowHelper.setShadow(shadow, shape, borderSize);
		if (mShadowEnabled) {
			// Example: blur 7.2, dx 3 and dy -2 give blur 8 and margins left 5, right 11, top 10,
			// bottom 6; the room grows on the side the shadow moves toward.
			int blur = (int) Math.ceil(mShadowHelper.getShadowBlurRadius());
			int dx = Math.round(mShadowHelper.getShadowDx());
			int dy = Math.round(mShadowHelper.getShadowDy());
			// Clamped at 0, so an offset larger than the blur never yields a negative padding.
			mShadowMarginLeft = Math.max(0, blur - dx);
			mShadowMarginRight = Math.max(0, blur + dx);
			mShadowMarginTop = Math.max(0, blur - dy);
			mShadowMarginBottom = Math.max(0, blur + dy);
		} else {
			mShadowMarginLeft = mShadowMarginTop = mShadowMarginRight = mShadowMarginBottom = 0;
		}
		// Runs in the disabled case too, resetting the padding to zero.
		setPadding(mShadowMarginLeft, mShadowMarginTop, mShadowMarginRight, mShadowMarginBottom);
		invalidate();
	}

	/**
	 * When enabled, the shadow is not drawn under the child, so a see-through child does not show it.
	 */
	public void setClearBackgroundEnabled(boolean enabled) {
		mClearBackgroundEnabled = enabled;
		invalidate();
	}

	public boolean hasMargins() {
		return mShadowMarginLeft != 0 || mShadowMarginTop != 0 || mShadowMarginRight != 0 || mShadowMarginBottom != 0;
	}

	public int getShadowMarginLeft() {
		return mShadowMarginLeft;
	}

	public int getShadowMarginTop() {
		return mShadowMarginTop;
	}

	public int getShadowMarginRight() {
		return mShadowMarginRight;
	}

	public int getShadowMarginBottom() {
		return mShadowMarginBottom;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		// A child not yet laid out, with zero width or height, gets no shadow.
		if (mShadowEnabled && child != null && child.getWidth() > 0 && child.getHeight() > 0) {
			// The shadow follows the child's current bounds on each draw, so moves and resizes
			// need no new setShadow call.
			mShadowHelper.setShadowPosition(child.getLeft(), child.getRight(), child.getTop(), child.getBottom(), mShadowHelper.getCornerRadius());
			canvas.save();
			if (mClearBackgroundEnabled) {
				// Only the child's rectangle is cut out, not a rounded shape.
				canvas.clipOutRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			}
			mShadowHelper.drawShadow(canvas);
			canvas.restore();
		}
		// The children are drawn last, on top of the shadow.
		super.dispatchDraw(canvas);
	}
}
