// Stand-in for ExoPlayer 2.8-2.11: a progressive stream (a plain media file).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource extends UriMediaSource {

	private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
		super(uri, dataSourceFactory);
	}

	public static final class Factory {
		private final DataSource.Factory mDataSourceFactory;

		public Factory(DataSource.Factory dataSourceFactory) {
			mDataSourceFactory = dataSourceFactory;
		}

		/**
		 * No extractors run; the platform player reads the file itself.
		 */
		public ExtractorMediaSource createMediaSource(Uri uri) {
			return new ExtractorMediaSource(uri, mDataSourceFactory);
		}
	}
}
