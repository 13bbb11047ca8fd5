// Stand-in for ExoPlayer 2.8-2.11: the type of the tracks callback; the stand-in never makes one.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
	private TrackSelectionArray() {
	}
}
