// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served by the
// registry): an ad request. The stand-in SDK serves no ads, so it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
