// Stand-in for ExoPlayer 2.8-2.11: the SmoothStreaming chunk source factory; here it only carries the source
// factory that the SmoothStreaming stream is read through.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {

	private DefaultSsChunkSource() {
	}

	public static final class Factory {
		final DataSource.Factory mDataSourceFactory;

		public Factory(DataSource.Factory dataSourceFactory) {
			mDataSourceFactory = dataSourceFactory;
		}
	}
}
