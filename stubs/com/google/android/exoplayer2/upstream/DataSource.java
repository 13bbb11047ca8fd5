// Stand-in for ExoPlayer 2.8-2.11: where a stream is read from. Here it only carries the request
// headers that the platform player sends with the stream's URI.
package com.google.android.exoplayer2.upstream;

import java.util.Map;

public interface DataSource {

	Map<String, String> getRequestHeaders();

	interface Factory {
		DataSource createDataSource();
	}
}
