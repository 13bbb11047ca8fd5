// Stand-in for Google Play Billing (com.android.billingclient:billing, 5-7 API), which needs the
// Play Store. It answers as a store where nothing has been bought: it connects, finds no purchase
// to restore, offers none of the products asked for, and turns down any purchase flow. Listeners
// are called on the main thread, after the call has returned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BillingClient {

	public static final class BillingResponseCode {
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int BILLING_UNAVAILABLE = 3;

		private BillingResponseCode() {
		}
	}

	public static final class ProductType {
		public static final String SUBS = "subs";

		private ProductType() {
		}
	}

	public static final class Builder {
		private PurchasesUpdatedListener mListener;

		private Builder() {
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			mListener = listener;
			return this;
		}

		/**
		 * This ignores the call, and build works without it, whereas the library's build throws
		 * when pending purchases are not enabled.
		 */
		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			if (mListener == null) {
				throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
			}
			return new BillingClient(mListener);
		}
	}

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener mPurchasesUpdatedListener;
	private boolean mReady;

	private BillingClient(PurchasesUpdatedListener listener) {
		mPurchasesUpdatedListener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public void startConnection(final BillingClientStateListener listener) {
		// The client is ready at once, before the setup callback runs, whereas the library reports
		// ready only after the connection is set up.
		mReady = true;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
			}
		});
	}

	public boolean isReady() {
		return mReady;
	}

	/**
	 * Answers OK for every feature once connected, whereas the library answers per feature.
	 */
	public BillingResult isFeatureSupported(String feature) {
		return mReady ? new BillingResult(BillingResponseCode.OK)
				: new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onProductDetailsResponse(answer(), new ArrayList<ProductDetails>());
			}
		});
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryPurchasesResponse(answer(), new ArrayList<Purchase>());
			}
		});
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final BillingResult result = mReady
				? new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE)
				: new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mPurchasesUpdatedListener.onPurchasesUpdated(result, null);
			}
		});
		return result;
	}

	private BillingResult answer() {
		return mReady ? new BillingResult(BillingResponseCode.OK)
				: new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
	}
}
