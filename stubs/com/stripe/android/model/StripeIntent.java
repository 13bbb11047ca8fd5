// Stand-in for the Stripe Android SDK: the state of a payment intent.
package com.stripe.android.model;

public interface StripeIntent {
	enum Status {
		Canceled
	}

	Status getStatus();
}
