// Stand-in for the Google Maps SDK: the map's control settings, kept as given.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean mZoomControlsEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}
}
