// Stand-in for ExoPlayer 2.8-2.11: told of data transfers. The platform player does its own
// transfers, so nothing is reported.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
