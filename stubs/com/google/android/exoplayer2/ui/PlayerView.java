// Stand-in for ExoPlayer 2.8-2.11's player view: a surface that the stand-in player draws its
// video on, with the stand-in controls at the bottom, which showController and hideController
// show and hide (telling the visibility listener).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {

	private final SurfaceView mSurfaceView;
	private final PlayerControlView mController;
	private Player mPlayer;
	private PlayerControlView.VisibilityListener mVisibilityListener;
	private int mRewindIncrementMs;
	private int mFastForwardIncrementMs;

	public PlayerView(Context context) {
		this(context, null);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setBackgroundColor(Color.BLACK);
		mSurfaceView = new SurfaceView(context);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mController = new PlayerControlView(context);
		// The controls start visible, while ExoPlayer's player view hides its controller when it
		// is created.
		addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setPlayer(Player player) {
		if (mPlayer instanceof SimpleExoPlayer && mPlayer != player) {
			((SimpleExoPlayer) mPlayer).setVideoSurfaceHolder(null);
		}
		mPlayer = player;
		if (player instanceof SimpleExoPlayer) {
			((SimpleExoPlayer) player).setVideoSurfaceHolder(mSurfaceView.getHolder());
		}
		mController.update(player);
	}

	public void setRewindIncrementMs(int rewindMs) {
		// The rewind and fast-forward increments are only stored and nothing here reads them; in
		// ExoPlayer, the controller's rewind and fast-forward buttons use them.
		mRewindIncrementMs = rewindMs;
	}

	public void setFastForwardIncrementMs(int fastForwardMs) {
		mFastForwardIncrementMs = fastForwardMs;
	}

	public void showController() {
		mController.update(mPlayer);
		// The controls stay shown until hideController is called, while ExoPlayer's view hides its
		// controller again after a timeout.
		setControllerVisibility(View.VISIBLE);
	}

	public void hideController() {
		setControllerVisibility(View.GONE);
	}

	public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
		mVisibilityListener = listener;
	}

	private void setControllerVisibility(int visibility) {
		if (mController.getVisibility() == visibility) {
			return;
		}
		mController.setVisibility(visibility);
		if (mVisibilityListener != null) {
			mVisibilityListener.onVisibilityChange(visibility);
		}
	}
}
