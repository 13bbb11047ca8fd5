// Stand-in for ExoPlayer 2.8-2.11: an HLS stream, which the platform player reads.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.UriMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource extends UriMediaSource {

	private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
		super(uri, dataSourceFactory);
	}

	public static final class Factory {
		private final DataSource.Factory mDataSourceFactory;

		public Factory(DataSource.Factory dataSourceFactory) {
			mDataSourceFactory = dataSourceFactory;
		}

		/**
		 * Unlike ExoPlayer's, this stub parses no playlist; it only keeps the URI and source
		 * factory.
		 */
		public HlsMediaSource createMediaSource(Uri uri) {
			return new HlsMediaSource(uri, mDataSourceFactory);
		}
	}
}
