// Stand-in for Google Mobile Ads: told how an ad load ends. With the stand-in SDK it always
// fails (no ad to serve).
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdFailedToLoad(LoadAdError loadAdError) {
	}
}
