// Stand-in for ExoPlayer 2.8-2.11: a track choice; the platform player makes its own.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

	interface Factory {
	}
}
