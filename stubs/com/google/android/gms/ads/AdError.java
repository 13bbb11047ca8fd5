// Stand-in for Google Mobile Ads: why an ad failed.
package com.google.android.gms.ads;

public class AdError {
	private final String mMessage;

	public AdError(int code, String message, String domain) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
