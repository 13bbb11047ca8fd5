// Stand-in for Google Mobile Ads: told when a full-screen ad is shown, dismissed or fails to
// show. The stand-in SDK never has such an ad to show.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

	public void onAdDismissedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}

	public void onAdShowedFullScreenContent() {
	}
}
