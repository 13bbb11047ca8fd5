// Stand-in for ExoPlayer 2.8-2.11: estimates bandwidth for track selection, which the platform
// player does itself.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
