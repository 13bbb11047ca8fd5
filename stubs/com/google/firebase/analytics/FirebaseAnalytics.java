// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which needs Google's
// services and servers. It records the events it is given, while collection is enabled, in
// memory, and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

	private static FirebaseAnalytics sInstance;

	private final List<Pair<String, Bundle>> mEvents = new ArrayList<>();
	private boolean mCollectionEnabled = true;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FirebaseAnalytics();
		}
		return sInstance;
	}

	public void setAnalyticsCollectionEnabled(boolean enabled) {
		// Only this in-memory flag changes; Firebase also keeps the setting across app restarts.
		mCollectionEnabled = enabled;
	}

	public synchronized void logEvent(String name, Bundle params) {
		if (mCollectionEnabled) {
			// Events are only kept in memory and their names are not checked, unlike Firebase,
			// which checks event names and uploads the events.
			mEvents.add(new Pair<>(name, params == null ? new Bundle() : new Bundle(params)));
		}
	}

	public static class Event {
		public static final String ADD_PAYMENT_INFO = "add_payment_info";
		public static final String ADD_TO_CART = "add_to_cart";
		public static final String BEGIN_CHECKOUT = "begin_checkout";
		public static final String LOGIN = "login";
		public static final String PURCHASE = "purchase";
		public static final String REMOVE_FROM_CART = "remove_from_cart";
		public static final String SEARCH = "search";
		public static final String SELECT_CONTENT = "select_content";
		public static final String SHARE = "share";
		public static final String SIGN_UP = "sign_up";
		public static final String VIEW_ITEM = "view_item";
		public static final String VIEW_ITEM_LIST = "view_item_list";
		public static final String VIEW_SEARCH_RESULTS = "view_search_results";
	}

	public static class Param {
		public static final String CONTENT_TYPE = "content_type";
		public static final String COUPON = "coupon";
		public static final String CURRENCY = "currency";
		public static final String ITEM_CATEGORY = "item_category";
		public static final String ITEM_ID = "item_id";
		public static final String ITEM_NAME = "item_name";
		public static final String ITEM_VARIANT = "item_variant";
		public static final String METHOD = "method";
		public static final String PRICE = "price";
		public static final String QUANTITY = "quantity";
		public static final String SEARCH_TERM = "search_term";
		public static final String SHIPPING = "shipping";
		public static final String TAX = "tax";
		public static final String TRANSACTION_ID = "transaction_id";
		public static final String VALUE = "value";
	}
}
