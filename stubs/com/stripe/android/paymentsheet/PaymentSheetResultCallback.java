// Stand-in for the Stripe Android SDK: told how the payment sheet ended.
package com.stripe.android.paymentsheet;

public interface PaymentSheetResultCallback {
	void onPaymentSheetResult(PaymentSheetResult paymentSheetResult);
}
