// Stand-in for Play Feature Delivery's SplitCompat (com.google.android.play.core.splitcompat).
// The app is one whole APK with no split modules to load, so there is nothing to install.
package com.google.android.play.core.splitcompat;

import android.content.Context;

public class SplitCompat {

	private SplitCompat() {
	}

	public static boolean install(Context context) {
		return true;
	}
}
