// Stand-in for the Facebook SDK (com.facebook.android:facebook-core/-login 16.3.0 are served, but
// on the JVM they refuse every call until an app id is set, and with one they talk to Facebook's
// servers, which can't be reached from here). Initialising always succeeds; the flags are kept.
// Sign-in through Facebook is not available (see LoginManager).
package com.facebook;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {

	private static volatile boolean sInitialized;
	private static volatile boolean sDebugEnabled;
	private static volatile boolean sAutoLogAppEventsEnabled;
	private static volatile boolean sAdvertiserIdCollectionEnabled;
	private static volatile boolean sAutoInitEnabled;
	private static final Set<LoggingBehavior> sLoggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

	private FacebookSdk() {
	}

	public static synchronized void sdkInitialize(Context applicationContext) {
		sInitialized = true;
	}

	public static boolean isInitialized() {
		return sInitialized;
	}

	public static void setIsDebugEnabled(boolean enabled) {
		sDebugEnabled = enabled;
	}

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		synchronized (sLoggingBehaviors) {
			sLoggingBehaviors.add(behavior);
		}
	}

	public static void setAutoLogAppEventsEnabled(boolean enabled) {
		sAutoLogAppEventsEnabled = enabled;
	}

	public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
		sAdvertiserIdCollectionEnabled = enabled;
	}

	public static void setAutoInitEnabled(boolean enabled) {
		sAutoInitEnabled = enabled;
	}
}
