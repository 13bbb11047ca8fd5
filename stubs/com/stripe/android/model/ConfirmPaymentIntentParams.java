// Stand-in for the Stripe Android SDK: what a payment confirmation would send (a saved payment
// method's id or new card details, the intent's client secret, and whether to keep the card).
package com.stripe.android.model;

public final class ConfirmPaymentIntentParams {

	public enum SetupFutureUsage {
		OnSession
	}

	private final String mPaymentMethodId;
	private final PaymentMethodCreateParams mPaymentMethodCreateParams;
	private final String mClientSecret;
	private SetupFutureUsage mSetupFutureUsage;

	private ConfirmPaymentIntentParams(String paymentMethodId, PaymentMethodCreateParams paymentMethodCreateParams,
			String clientSecret) {
		mPaymentMethodId = paymentMethodId;
		mPaymentMethodCreateParams = paymentMethodCreateParams;
		mClientSecret = clientSecret;
	}

	public static ConfirmPaymentIntentParams createWithPaymentMethodId(String paymentMethodId, String clientSecret) {
		return new ConfirmPaymentIntentParams(paymentMethodId, null, clientSecret);
	}

	public static ConfirmPaymentIntentParams createWithPaymentMethodCreateParams(
			PaymentMethodCreateParams paymentMethodCreateParams, String clientSecret) {
		return new ConfirmPaymentIntentParams(null, paymentMethodCreateParams, clientSecret);
	}

	public SetupFutureUsage getSetupFutureUsage() {
		return mSetupFutureUsage;
	}

	public void setSetupFutureUsage(SetupFutureUsage setupFutureUsage) {
		mSetupFutureUsage = setupFutureUsage;
	}
}
