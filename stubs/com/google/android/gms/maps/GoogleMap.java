// Stand-in for the Google Maps SDK's map object. It draws no tiles: it records the markers
// added to it and where the camera was last moved, so that the map code runs.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private final UiSettings mUiSettings = new UiSettings();
	private final List<Marker> mMarkers = new ArrayList<>();
	private LatLng mCameraTarget = new LatLng(0, 0);
	private float mCameraZoom = 2f;
	private boolean mMyLocationEnabled;

	GoogleMap() {
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		mCameraTarget = update.mTarget;
		mCameraZoom = update.mZoom;
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}
}
