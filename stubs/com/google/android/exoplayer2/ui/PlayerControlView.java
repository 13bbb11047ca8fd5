// Stand-in for ExoPlayer 2.8-2.11's playback controls: a bar with the position, a progress bar
// and the duration (ids R.id.exo_position, exo_progress, exo_duration), refreshed from the player
// each time it is shown. Seeking and the rewind and fast-forward buttons are not drawn.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.R;

import java.util.Locale;

public class PlayerControlView extends LinearLayout {

	public interface VisibilityListener {
		void onVisibilityChange(int visibility);
	}

	private final TextView mPosition;
	private final ProgressBar mProgress;
	private final TextView mDuration;

	public PlayerControlView(Context context) {
		this(context, null);
	}

	public PlayerControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0x99000000);
		mPosition = new TextView(context);
		mPosition.setId(R.id.exo_position);
		mPosition.setTextColor(Color.WHITE);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgress.setId(R.id.exo_progress);
		mProgress.setMax(1000);
		mDuration = new TextView(context);
		mDuration.setId(R.id.exo_duration);
		mDuration.setTextColor(Color.WHITE);
		addView(mPosition, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mProgress, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		addView(mDuration, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void update(Player player) {
		long position = player == null ? 0L : player.getCurrentPosition();
		long duration = player == null ? -1L : player.getDuration();
		mPosition.setText(format(position));
		mDuration.setText(duration < 0 ? "--:--" : format(duration));
		// Position is shown in thousandths of the duration and only when update runs; for example,
		// 30000 of 120000 ms gives 250. ExoPlayer's own controls refresh repeatedly during
		// playback.
		mProgress.setProgress(duration > 0 ? (int) (position * 1000 / duration) : 0);
	}

	/**
	 * Minutes are not rolled into hours here, so 3725000 ms shows 62:05, where ExoPlayer shows
	 * 1:02:05.
	 */
	private static String format(long millis) {
		long seconds = millis / 1000;
		return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
	}
}
