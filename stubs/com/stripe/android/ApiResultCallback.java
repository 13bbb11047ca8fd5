// Stand-in for the Stripe Android SDK: the answer to a call to Stripe's API.
package com.stripe.android;

public interface ApiResultCallback<ResultType> {
	void onSuccess(ResultType result);

	void onError(Exception e);
}
