// Stand-in for ExoPlayer 2.8-2.11: makes stream sources through the given HTTP source factory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
	private final DataSource.Factory mBaseFactory;

	public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
		mBaseFactory = baseDataSourceFactory;
	}

	@Override
	public DataSource createDataSource() {
		return mBaseFactory.createDataSource();
	}
}
