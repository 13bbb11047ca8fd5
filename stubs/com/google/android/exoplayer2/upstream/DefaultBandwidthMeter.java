// Stand-in for ExoPlayer 2.8-2.11: the default bandwidth meter; the platform player measures for
// itself, so this one holds nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
	public DefaultBandwidthMeter() {
	}
}
