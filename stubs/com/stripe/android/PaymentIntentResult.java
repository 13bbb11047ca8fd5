// Stand-in for the Stripe Android SDK: the outcome of a confirmed payment intent (1: succeeded).
// The stand-in confirms nothing, so it never makes one.
package com.stripe.android;

import com.stripe.android.model.PaymentIntent;

public abstract class PaymentIntentResult {
	public abstract int getOutcome();

	public abstract PaymentIntent getIntent();
}
