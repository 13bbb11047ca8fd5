// Stand-in for ExoPlayer 2.8-2.11: makes HTTP stream sources with the given User-Agent. The
// timeouts and redirect choice are the platform player's own.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
	private final String mUserAgent;

	public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
			int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
		mUserAgent = userAgent;
	}

	@Override
	public DataSource createDataSource() {
		return new DefaultHttpDataSource(mUserAgent);
	}
}
