// Stand-in for Google Mobile Ads' native ad. The stand-in SDK serves none, so only the member
// that the app calls on one is declared.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
	public abstract void destroy();
}
