// Stand-in for ExoPlayer 2.8-2.11: the type of the timeline callback. The stand-in player plays
// one stream and never makes one.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
