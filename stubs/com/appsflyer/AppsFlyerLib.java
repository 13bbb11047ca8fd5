// Stand-in for the AppsFlyer SDK (com.appsflyer). Version 6.13.0 is served, but it fails on the
// JVM (its licence-check classes are missing) and reports to AppsFlyer's servers, which can't be
// reached from here. This one keeps the events it is given, while started and not stopped, in
// memory and sends nothing.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

	private static AppsFlyerLib sInstance;

	private final List<Map<String, Object>> mEvents = new ArrayList<>();
	private String mDevKey;
	private boolean mDebugLog;
	private boolean mTcfDataCollection;
	private boolean mStarted;
	private boolean mStopped;

	public static synchronized AppsFlyerLib getInstance() {
		if (sInstance == null) {
			sInstance = new AppsFlyerLib();
		}
		return sInstance;
	}

	public void setDebugLog(boolean debugLog) {
		mDebugLog = debugLog;
	}

	public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
		mDevKey = devKey;
		return this;
	}

	public void enableTCFDataCollection(boolean enable) {
		mTcfDataCollection = enable;
	}

	public synchronized void start(Context context) {
		if (mDevKey != null && !mStopped) {
			mStarted = true;
		}
	}

	public synchronized boolean isStopped() {
		return mStopped;
	}

	public synchronized void stop(boolean shouldStop, Context context) {
		mStopped = shouldStop;
		if (shouldStop) {
			mStarted = false;
		}
	}

	public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
		if (mStarted && !mStopped) {
			Map<String, Object> event = new HashMap<>();
			if (eventValues != null) {
				event.putAll(eventValues);
			}
			event.put("eventName", eventName);
			mEvents.add(event);
		}
	}
}
