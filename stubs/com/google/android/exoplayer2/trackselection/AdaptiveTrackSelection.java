// Stand-in for ExoPlayer 2.8-2.11: adaptive track choice, which the platform player does itself.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection implements TrackSelection {

	private AdaptiveTrackSelection() {
	}

	public static final class Factory implements TrackSelection.Factory {
		public Factory(BandwidthMeter bandwidthMeter) {
		}
	}
}
