// Stand-in for the Stripe Android SDK: the publishable key and connected account in use.
package com.stripe.android;

import android.content.Context;

public final class PaymentConfiguration {
	private static volatile PaymentConfiguration sInstance;

	private final String mPublishableKey;
	private final String mStripeAccountId;

	private PaymentConfiguration(String publishableKey, String stripeAccountId) {
		mPublishableKey = publishableKey;
		mStripeAccountId = stripeAccountId;
	}

	public static void init(Context context, String publishableKey, String stripeAccountId) {
		sInstance = new PaymentConfiguration(publishableKey, stripeAccountId);
	}
}
