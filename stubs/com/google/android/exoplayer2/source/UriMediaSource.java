// Stand-in for ExoPlayer 2.8-2.11 (no such class in ExoPlayer): what every stand-in media source
// holds, the stream's URI and its source factory.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public abstract class UriMediaSource implements MediaSource {
	private final Uri mUri;
	private final DataSource.Factory mDataSourceFactory;

	protected UriMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
		mUri = uri;
		mDataSourceFactory = dataSourceFactory;
	}

	@Override
	public Uri getUri() {
		return mUri;
	}

	@Override
	public DataSource.Factory getDataSourceFactory() {
		return mDataSourceFactory;
	}
}
