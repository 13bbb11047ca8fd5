// Stand-in for ExoPlayer 2.8-2.11: a DASH stream. It is handed to the platform player like any
// other; one that the platform player cannot read ends in onPlayerError.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.UriMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource extends UriMediaSource {

	private DashMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
		super(uri, dataSourceFactory);
	}

	public static final class Factory {
		private final DataSource.Factory mDataSourceFactory;

		public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
			mDataSourceFactory = manifestDataSourceFactory != null ? manifestDataSourceFactory
					: chunkSourceFactory.mDataSourceFactory;
		}

		public DashMediaSource createMediaSource(Uri uri) {
			return new DashMediaSource(uri, mDataSourceFactory);
		}
	}
}
