// Stand-in for Meta Audience Network's start-up. Initialising succeeds at once (the listener is
// told on the main thread, after initialize has returned); the stand-in SDK then serves no ads.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {

	private static boolean sInitialized;

	private AudienceNetworkAds() {
	}

	public static synchronized boolean isInitialized(Context context) {
		return sInitialized;
	}

	public static InitSettingsBuilder buildInitSettings(Context context) {
		return new InitSettingsBuilder();
	}

	public interface InitListener {
		void onInitialized(InitResult result);
	}

	public static final class InitResult {
		private final String mMessage;

		InitResult(String message) {
			mMessage = message;
		}

		public String getMessage() {
			return mMessage;
		}
	}

	public static final class InitSettingsBuilder {
		private InitListener mListener;

		private InitSettingsBuilder() {
		}

		public InitSettingsBuilder withInitListener(InitListener listener) {
			mListener = listener;
			return this;
		}

		public void initialize() {
			synchronized (AudienceNetworkAds.class) {
				sInitialized = true;
			}
			final InitListener listener = mListener;
			if (listener != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onInitialized(new InitResult("Initialized; no ads are served here."));
					}
				});
			}
		}
	}
}
