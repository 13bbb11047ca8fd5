// Stand-in for the Google Maps SDK: what a marker is to show, set by chained calls.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng mPosition;
	String mTitle;
	String mSnippet;
	boolean mFlat;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		mSnippet = snippet;
		return this;
	}

	public MarkerOptions flat(boolean flat) {
		mFlat = flat;
		return this;
	}
}
