// Stand-in for the Google Maps SDK (com.google.android.gms:play-services-maps), which needs
// Google's services. Nothing is loaded; the callback is told that the renderer asked for is used.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	public enum Renderer {
		LATEST,
		LEGACY
	}

	private MapsInitializer() {
	}

	public static synchronized int initialize(Context context, Renderer preferredRenderer,
			OnMapsSdkInitializedCallback callback) {
		if (callback != null) {
			callback.onMapsSdkInitialized(preferredRenderer == null ? Renderer.LATEST : preferredRenderer);
		}
		return 0;
	}
}
