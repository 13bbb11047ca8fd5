// Stand-in for the Google Maps SDK: a marker that a GoogleMap stand-in holds.
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;
	private boolean mInfoWindowShown;

	public Marker(MarkerOptions options) {
		mPosition = options.mPosition;
		mTitle = options.mTitle;
		mSnippet = options.mSnippet;
	}

	public void showInfoWindow() {
		mInfoWindowShown = true;
	}
}
