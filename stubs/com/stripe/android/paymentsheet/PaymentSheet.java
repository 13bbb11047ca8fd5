// Stand-in for the Stripe Android SDK's payment sheet. Stripe's servers can't be reached from
// here, so presenting the sheet ends, on the main thread, in a Failed result: nothing is paid.
package com.stripe.android.paymentsheet;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import java.io.IOException;

public final class PaymentSheet {
	private final PaymentSheetResultCallback mCallback;

	public PaymentSheet(ComponentActivity activity, PaymentSheetResultCallback callback) {
		mCallback = callback;
	}

	public void presentWithPaymentIntent(String paymentIntentClientSecret, Configuration configuration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCallback.onPaymentSheetResult(new PaymentSheetResult.Failed(
						new IOException("Stripe's servers can't be reached from this build.")));
			}
		});
	}

	public static final class Configuration {
		private final String mMerchantDisplayName;

		public Configuration(String merchantDisplayName) {
			mMerchantDisplayName = merchantDisplayName;
		}
	}
}
