// Stand-in for Meta Audience Network's ad-choices view: an empty LinearLayout (no ad is served).
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
	public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
		super(context);
	}
}
