// Stand-in for ExoPlayer 2.8-2.11 (com.google.android.exoplayer2, not served by the registry):
// the stream type constants that Util.inferContentType answers.
package com.google.android.exoplayer2;

public final class C {
	public static final int TYPE_DASH = 0;
	public static final int TYPE_SS = 1;
	public static final int TYPE_HLS = 2;
	public static final int TYPE_OTHER = 3;

	private C() {
	}
}
