// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which needs
// Google's services and servers. It keeps the custom keys it is given in memory and sends nothing.
package com.google.firebase.crashlytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseCrashlytics {

	private static FirebaseCrashlytics sInstance;

	private final Map<String, String> mCustomKeys = new ConcurrentHashMap<>();

	public static synchronized FirebaseCrashlytics getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseCrashlytics();
		}
		return sInstance;
	}

	public void setCustomKey(String key, String value) {
		mCustomKeys.put(key, value == null ? "" : value);
	}
}
