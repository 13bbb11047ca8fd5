/*
 * A list view that reveals a header above its first row as the user drags down, and reports a
 * refresh when the header is dragged far enough and released. The header's bottom margin controls
 * how much of it shows: -headerHeight hides it, 0 shows it fully, and a positive value means it
 * was pulled past its height. onTouchEvent moves through the states IDLE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING, calls the refresh listener on release, and waits for
 * notifyRefreshed to slide the header back with ResetHeaderAnimation. isHiding blocks new gestures
 * until that slide ends.
 */
package com.obvizo.mygoodbarber.ui_elements;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.mygoodbarber.listeners.PullToRefreshListener;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

/**
 * A List View that has the ability to support pull-to-refresh.
 */
public class PullToRefreshListView extends ListView {

	/** Header of list */
	private LinearLayout headerContainer;

	/** Actual refresh header */
	private RelativeLayout header;

	/** Image view containing pull/release to refresh arrow */
	private ImageView pullArrow;

	/** Image view containing refreshing overlay arrow. */
	private ImageView pullArrowOverlay;

	/** Refresh header total height */
	private int headerHeight;

	/** Y coordinate at start of scroll */
	private float scrollStartY = -1;

	/** Difference between start Y coordinate and final/current Y coordinate */
	private float deltaY = 0;

	/** Coordinates on action up */
	private float touchX;
	/**
	 * Both coordinates are written only on ACTION_UP and read through getTouchX and getTouchY.
	 */
	private float touchY;

	/** States of list view */
	public enum State {IDLE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING}

	/** Enum containing list view state */
	private State state = State.IDLE;

	/** Animation to decelerate from spot list view was released from */
	private ResetHeaderAnimation resetAnim;

	/** Animation rotating the arrow */
	private RotateAnimation rotAnim;

	/** Animation rotating the arrow back */
	private RotateAnimation reverseRotAnim;

	/** PullToRefreshListener to refresh listener */
	private PullToRefreshListener refreshListener;

	/** Translation animation for overlay refresh arrow */
	private TranslateAnimation arrowOverlayAnim;

	/** Flag to check if header is hiding */
	private boolean isHiding = false;

	/** Custom animation that animates header margin */
	private class ResetHeaderAnimation extends Animation {

		/**
		 * Each frame sets the header's bottom margin. The margin runs from where the drag left it
		 * down to -headerHeight. With headerHeight 130 and deltaY 50, t=0 gives -80 and t=1 gives
		 * -130. When deltaY reached the header height, the margin runs from 0 to -130 instead.
		 */
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation transformation) {
			int margin;

			if (deltaY >= headerHeight) {
				margin = Math.round(-headerHeight*interpolatedTime);
			} else {
				margin = Math.round(-headerHeight+deltaY-(deltaY*interpolatedTime));
			}

			((MarginLayoutParams)header.getLayoutParams()).setMargins(0, 0, 0, margin);
			// The new margin takes effect only after a relayout, so this runs on every frame.
			header.requestLayout();
		}
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init();
	}

	/**
	 * Called by every constructor. It builds the arrow, the overlay arrow and the tagged text,
	 * then attaches the header and hides it.
	 */
	public void init() {
		// build header views
		headerContainer = new LinearLayout(getContext());
		header = new RelativeLayout(getContext());
		pullArrow = new ImageView(getContext());
		pullArrow.setImageResource(R.drawable.mygb_pull_arrow);
		pullArrowOverlay = new ImageView(getContext());
		pullArrowOverlay.setImageResource(R.drawable.mygb_pull_arrow_overlay);
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		// onTouchEvent and hideHeader find the label through this tag.
		text.setTag("text");
		text.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		text.setLayoutParams(textParams);

		LayoutParams headerContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerContainer.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		headerHeight = UiUtils.dpToPixels(65, getContext());
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		header.setGravity(Gravity.CENTER_HORIZONTAL);
		header.setLayoutParams(headerParams);
		RelativeLayout.LayoutParams pullArrowParams = new RelativeLayout.LayoutParams(UiUtils.dpToPixels(40, getContext()), UiUtils.dpToPixels(40, getContext()));
		pullArrowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		pullArrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		pullArrowParams.setMargins(0, 0, 0, UiUtils.dpToPixels(5, getContext()));
		pullArrow.setLayoutParams(pullArrowParams);
		RelativeLayout.LayoutParams pullArrowOverlayParams = new RelativeLayout.LayoutParams(UiUtils.dpToPixels(40, getContext()), UiUtils.dpToPixels(40, getContext()));
		pullArrowOverlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		pullArrowOverlayParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		pullArrowOverlayParams.setMargins(0, 0, 0, UiUtils.dpToPixels(5, getContext()));
		pullArrowOverlay.setLayoutParams(pullArrowOverlayParams);
		header.addView(pullArrow);
		header.addView(pullArrowOverlay);
		header.addView(text);

		setState(State.IDLE);

		headerContainer.setLayoutParams(headerContainerParams);
		headerContainer.addView(header);
		// Adds the header as a row that cannot be selected. It must be attached before the margin
		// below is set, so that the layout params exist.
		addHeaderView(headerContainer, null, false);
		//now listview knows about our header
		((MarginLayoutParams)header.getLayoutParams()).setMargins(0, -headerHeight, 0, 0);
		header.requestLayout();


		//init slide out animation
		resetAnim = new ResetHeaderAnimation();
		// When the slide back starts, the arrow turns back down. When it ends, the overlay stops
		// bouncing and isHiding is cleared, which lets touches through again.
		resetAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				pullArrow.startAnimation(reverseRotAnim);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				GBLog.d(getClass().getName(), "animation ended");
				pullArrowOverlay.clearAnimation();
				isHiding = false;
			}
		});
		resetAnim.setInterpolator(new DecelerateInterpolator());
		// hideHeader always replaces this duration before the animation starts.
		resetAnim.setDuration(400);
		resetAnim.setFillAfter(false);
		resetAnim.setFillBefore(false);
		resetAnim.setFillEnabled(false);

		//init rotation animation
		rotAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotAnim.setDuration(150);
		rotAnim.setFillAfter(true);
		rotAnim.setFillBefore(true);
		rotAnim.setFillEnabled(true);
		reverseRotAnim = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseRotAnim.setDuration(150);
		reverseRotAnim.setFillAfter(true);
		reverseRotAnim.setFillBefore(true);
		reverseRotAnim.setFillEnabled(true);

		//init refresh animation
		arrowOverlayAnim = new TranslateAnimation(0, 0, 0, UiUtils.dpToPixels(10, getContext()));
		arrowOverlayAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		arrowOverlayAnim.setDuration(300);
		arrowOverlayAnim.setRepeatCount(Animation.INFINITE);
		arrowOverlayAnim.setRepeatMode(Animation.REVERSE);
	}

	public void setState(State state) {
		GBLog.d(getClass().getName(), "current state:"+state);
		this.state = state;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		TextView tx = (TextView)header.findViewWithTag("text"); //text view of refresh header
		boolean handled = false;

		switch(event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// While refreshing, waiting for release, or hiding, moves are consumed. The list does
			// not scroll and the header does not follow the finger.
			if (state.equals(State.REFRESHING)) {
				return true;
			} else if (state.equals(State.RELEASE_TO_REFRESH) || isHiding) {
				return true;
			}

			//STATE SWITCHING
			if (state.equals(State.IDLE) && deltaY > UiUtils.dpToPixels(10, getContext())) {
				setState(State.PULL_TO_REFRESH);
			}

			float currentY = event.getY();
			// scrollStartY is set only on an ACTION_DOWN that lands while the first row is
			// visible. Otherwise it keeps an older value, initially -1.
			deltaY = currentY-scrollStartY;
			GBLog.d(getClass().getName(), "bottomMargin: "+((MarginLayoutParams)header.getLayoutParams()).bottomMargin);
			GBLog.d(getClass().getName(), "headerHeight: "+headerHeight);

			// A positive margin only appears after translateHeader clamps a long pull. Later moves
			// return early, so rotAnim starts only once per pull.
			if (((MarginLayoutParams)header.getLayoutParams()).bottomMargin > 0) {
				setState(State.RELEASE_TO_REFRESH);
				tx.setText(getContext().getString(R.string.release));
				pullArrow.startAnimation(rotAnim);
				GBLog.d(getClass().getName(), "release!");
			} else {
				translateHeader(deltaY);
			}
			
			GBLog.d(getClass().getName(), "State:"+state+",currentY:"+currentY+",delta:"+deltaY);
			break;

		case MotionEvent.ACTION_DOWN:
			GBLog.d(getClass().getName(), "state while action down:"+state);

			if (isHiding) {
				return true;
			}

			setState(State.IDLE);
			tx.setText(getContext().getString(R.string.pull));

			// Resetting deltaY stops a gesture that starts while the list is scrolled from
			// carrying an old pull distance.
			if (getFirstVisiblePosition() == 0) {
				scrollStartY = event.getY();
			} else {
				deltaY = 0;
			}

			break;

		case MotionEvent.ACTION_UP:
			touchX = event.getX();
			touchY = event.getY();
			GBLog.d(getClass().getName(), "state while action up:"+state);

			//STATE SWITCHING
			switch (state) {
			case REFRESHING:
				handled = true;
				break;

			case RELEASE_TO_REFRESH:
				// The header stays open at its pulled position until notifyRefreshed.
				// setRefreshListener must have been called before this point, since refresh is
				// called directly.
				setState(State.REFRESHING);
				isHiding = true;
				tx.setText(getContext().getString(R.string.refreshing));
				pullArrowOverlay.startAnimation(arrowOverlayAnim);

				refreshListener.refresh();

				break;

			// The header was not pulled far enough, so it slides back quickly and no refresh is
			// reported.
			case PULL_TO_REFRESH:
				hideHeader();
				break;
				
			case IDLE:
				if (isHiding) {
					handled = true;
				} else if (((MarginLayoutParams)header.getLayoutParams()).bottomMargin > -headerHeight) {
					// A pull released before leaving IDLE still slides the header back.
					hideHeader();
				}
				break;
			}

			break;
		}

		// Consumed events skip ListView's own handling, so they neither scroll nor click.
		if (handled) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every gesture to this list's onTouchEvent rather than to the row
        // views.
        return true;
    }
	
	private void translateHeader(float deltaY) {
		// clamp to just past the header height
		if (deltaY > headerHeight) {
			// With headerHeight 130, a pull of 200 becomes 131, which gives a bottom margin of 1.
			// That is the positive value onTouchEvent reads as "release".
			deltaY = headerHeight+1;
		}

		// The header follows the drag only while the first row is on screen.
		if (getFirstVisiblePosition() == 0) {
			((MarginLayoutParams)header.getLayoutParams()).setMargins(0, 0, 0, Math.round(deltaY)-headerHeight);
			header.requestLayout();
		}
	}

	private void hideHeader() {
		GBLog.d(getClass().getName(), "resetting header height");
		((TextView)header.findViewWithTag("text")).setText("");

		// The slide takes 600 ms after a refresh and 150 ms after an aborted pull.
		if (state.equals(State.REFRESHING)) {
			resetAnim.setDuration(600);
		} else {
			resetAnim.setDuration(150);
		}

		headerContainer.startAnimation(resetAnim);
	}

	public void setRefreshListener(PullToRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Does nothing unless a refresh is running. The state goes back to IDLE only on the next
	 * ACTION_DOWN.
	 */
	public void notifyRefreshed() {
		if (state == State.REFRESHING) {
			hideHeader();
		}
	}

	public float getTouchX() {
		return touchX;
	}

	public float getTouchY() {
		return touchY;
	}
}
