// Stand-in for ExoPlayer 2.8-2.11: the type of the tracks callback. The platform player picks
// tracks itself, so the stand-in never makes one.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
	private TrackGroupArray() {
	}
}
