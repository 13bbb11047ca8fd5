// Stand-in for Meta Audience Network's native ad. The stand-in SDK serves none, so only the
// members that the app calls on one are declared.
package com.facebook.ads;

import android.view.View;

public abstract class NativeAd extends NativeAdBase {

	public abstract String getAdCallToAction();

	public abstract String getAdvertiserName();

	public abstract String getSponsoredTranslation();

	public abstract void registerViewForInteraction(View view, MediaView mediaView);
}
