// Stand-in for ExoPlayer 2.8-2.11: the type of the playback-parameters callback. The stand-in
// player plays at normal speed only and never makes one.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
	private PlaybackParameters() {
	}
}
