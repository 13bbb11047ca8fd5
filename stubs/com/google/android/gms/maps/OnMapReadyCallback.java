// Stand-in for the Google Maps SDK: handed the GoogleMap of a map fragment or view.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
