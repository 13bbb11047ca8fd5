// Stand-in for Google Mobile Ads: why an ad failed to load (with the stand-in SDK, always: no
// ad to serve).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
	public LoadAdError(int code, String message, String domain) {
		super(code, message, domain);
	}
}
