// Stand-in for ExoPlayer 2.8-2.11: the default track selector; the platform player makes its own
// choice.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
	public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
	}
}
