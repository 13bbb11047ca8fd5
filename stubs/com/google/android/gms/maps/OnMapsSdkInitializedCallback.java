// Stand-in for the Google Maps SDK: told which renderer MapsInitializer set up.
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
	void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
