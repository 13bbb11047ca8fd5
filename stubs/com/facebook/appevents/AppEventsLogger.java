// Stand-in for the Facebook SDK's app events: it records the events it is given (name, value,
// parameters) in memory and sends nothing, Facebook's servers being out of reach.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

	private static final List<Bundle> sEvents = new ArrayList<>();

	private AppEventsLogger() {
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Bundle parameters) {
		record(eventName, null, parameters);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		record(eventName, valueToSum, parameters);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
		Bundle withCurrency = parameters == null ? new Bundle() : new Bundle(parameters);
		withCurrency.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
		record("fb_mobile_purchase", purchaseAmount.doubleValue(), withCurrency);
	}

	private static void record(String eventName, Double valueToSum, Bundle parameters) {
		Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
		event.putString("_eventName", eventName);
		if (valueToSum != null) {
			event.putDouble("_valueToSum", valueToSum);
		}
		synchronized (sEvents) {
			sEvents.add(event);
		}
	}
}
