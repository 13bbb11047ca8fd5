// Stand-in for the Stripe Android SDK: how the payment sheet ended.
package com.stripe.android.paymentsheet;

public abstract class PaymentSheetResult {

	private PaymentSheetResult() {
	}

	public static final class Completed extends PaymentSheetResult {
	}

	public static final class Canceled extends PaymentSheetResult {
	}

	public static final class Failed extends PaymentSheetResult {
		private final Throwable mError;

		public Failed(Throwable error) {
			mError = error;
		}
	}
}
