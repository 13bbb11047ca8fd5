// Stand-in for ExoPlayer 2.8-2.11: makes the stand-in player, which plays through the platform's
// MediaPlayer (track selection is left to it).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

	private ExoPlayerFactory() {
	}

	public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
		return new SimpleExoPlayer(context);
	}
}
