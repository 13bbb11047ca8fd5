// Stand-in for the Stripe Android SDK (com.stripe:stripe-android, not served by the registry),
// whose servers can't be reached from here. No card is ever charged: a confirmation is taken and
// goes no further (the app then asks its own server for the payment's status), and a payment
// intent can't be fetched, which the callback is told on the main thread.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;

import java.io.IOException;
import java.util.List;

public class Stripe {
	private final String mPublishableKey;
	private final String mStripeAccountId;

	public Stripe(Context context, String publishableKey, String stripeAccountId) {
		mPublishableKey = publishableKey;
		mStripeAccountId = stripeAccountId;
	}

	public void confirmPayment(Fragment fragment, ConfirmPaymentIntentParams confirmPaymentIntentParams) {
	}

	public void retrievePaymentIntent(String clientSecret, String stripeAccountId, List<String> expand,
			final ApiResultCallback<PaymentIntent> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(new IOException("Stripe's servers can't be reached from this build."));
			}
		});
	}
}
