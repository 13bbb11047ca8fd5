// Stand-in for ExoPlayer 2.8-2.11: the player's states, repeat modes and listener, in the 2.8 form
// (every EventListener method abstract).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

	int STATE_IDLE = 1;
	int STATE_BUFFERING = 2;
	int STATE_READY = 3;
	int STATE_ENDED = 4;

	int REPEAT_MODE_OFF = 0;
	int REPEAT_MODE_ALL = 2;

	int DISCONTINUITY_REASON_PERIOD_TRANSITION = 0;

	long getCurrentPosition();

	/** The length of the stream in milliseconds, or -1 while it is not known. */
	long getDuration();

	interface EventListener {
		void onTimelineChanged(Timeline timeline, Object manifest, int reason);

		void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

		void onLoadingChanged(boolean isLoading);

		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		void onRepeatModeChanged(int repeatMode);

		void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

		void onPlayerError(ExoPlaybackException error);

		void onPositionDiscontinuity(int reason);

		void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

		void onSeekProcessed();
	}
}
