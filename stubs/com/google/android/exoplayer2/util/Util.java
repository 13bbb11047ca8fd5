// Stand-in for ExoPlayer 2.8-2.11: tells a stream's type from its URI's file extension (.mpd is
// DASH, .m3u8 is HLS, .ism or .isml, with or without /Manifest, is SmoothStreaming).
package com.google.android.exoplayer2.util;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.util.Locale;

public final class Util {

	private Util() {
	}

	public static int inferContentType(Uri uri, String overrideExtension) {
		String name;
		if (overrideExtension != null && !overrideExtension.isEmpty()) {
			name = "." + overrideExtension;
		} else {
			name = uri.getPath() == null ? "" : uri.getPath();
		}
		name = name.toLowerCase(Locale.ROOT);
		if (name.endsWith(".mpd")) {
			return C.TYPE_DASH;
		}
		if (name.endsWith(".m3u8")) {
			return C.TYPE_HLS;
		}
		if (name.matches(".*\\.isml?(/manifest(\\(.+\\))?)?")) {
			return C.TYPE_SS;
		}
		return C.TYPE_OTHER;
	}
}
