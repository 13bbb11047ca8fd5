// Stand-in for ExoPlayer 2.8-2.11: the error a player reports when the platform player fails.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

	ExoPlaybackException(String message) {
		super(message);
	}

	ExoPlaybackException(Throwable cause) {
		super(cause);
	}
}
