// Stand-in for ExoPlayer 2.8-2.11: chooses tracks for a player; the platform player makes its own
// choice.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
