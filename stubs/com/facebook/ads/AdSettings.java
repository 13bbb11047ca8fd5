// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk, not served by
// the registry): its settings. The stand-in SDK serves no ads, so there is nothing to debug.
package com.facebook.ads;

import android.content.Context;

public final class AdSettings {

	private AdSettings() {
	}

	public static void turnOnSDKDebugger(Context context) {
	}
}
