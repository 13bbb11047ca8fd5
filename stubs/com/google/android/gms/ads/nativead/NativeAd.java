// Stand-in for Google Mobile Ads' native ad. The stand-in SDK serves none, so only the members
// that the app calls on one, and the listener a loader would hand one to, are declared.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
	public abstract void destroy();

	public interface OnNativeAdLoadedListener {
		void onNativeAdLoaded(NativeAd nativeAd);
	}
}
