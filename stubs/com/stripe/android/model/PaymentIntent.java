// Stand-in for the Stripe Android SDK: a payment intent as Stripe returns it. The stand-in reaches
// no Stripe server, so it never makes one.
package com.stripe.android.model;

public abstract class PaymentIntent implements StripeIntent {

	public abstract Error getLastPaymentError();

	public abstract static class Error {
		public abstract String getCode();
	}
}
