// Stand-in for ExoPlayer 2.8-2.11: the DASH chunk source factory; here it only carries the source
// factory that the DASH stream is read through.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {

	private DefaultDashChunkSource() {
	}

	public static final class Factory {
		final DataSource.Factory mDataSourceFactory;

		public Factory(DataSource.Factory dataSourceFactory) {
			mDataSourceFactory = dataSourceFactory;
		}
	}
}
