// Stand-in for ExoPlayer 2.8-2.11: a stream to play. Here it is the stream's URI and the source
// factory whose headers the platform player sends.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public interface MediaSource {

	Uri getUri();

	DataSource.Factory getDataSourceFactory();
}
