// Stand-in for ExoPlayer 2.8-2.11: an HTTP stream source; it gives the platform player the
// User-Agent header to send.
package com.google.android.exoplayer2.upstream;

import java.util.Collections;
import java.util.Map;

public class DefaultHttpDataSource implements DataSource {
	public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000;
	public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8000;

	private final String mUserAgent;

	DefaultHttpDataSource(String userAgent) {
		mUserAgent = userAgent;
	}

	@Override
	public Map<String, String> getRequestHeaders() {
		return mUserAgent == null ? Collections.<String, String>emptyMap()
				: Collections.singletonMap("User-Agent", mUserAgent);
	}
}
