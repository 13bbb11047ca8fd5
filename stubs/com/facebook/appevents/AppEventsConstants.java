// Stand-in for the Facebook SDK: the names of the app events and parameters that the app logs.
package com.facebook.appevents;

/**
 * The SDK's class declares many more names, fb_mobile_purchase among them.
 */
public final class AppEventsConstants {
	public static final String EVENT_NAME_ADDED_PAYMENT_INFO = "fb_mobile_add_payment_info";
	public static final String EVENT_NAME_ADDED_TO_CART = "fb_mobile_add_to_cart";
	public static final String EVENT_NAME_INITIATED_CHECKOUT = "fb_mobile_initiated_checkout";
	public static final String EVENT_NAME_SEARCHED = "fb_mobile_search";
	public static final String EVENT_NAME_VIEWED_CONTENT = "fb_mobile_content_view";
	public static final String EVENT_PARAM_CONTENT = "fb_content";
	public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
	public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
	public static final String EVENT_PARAM_CURRENCY = "fb_currency";
	public static final String EVENT_PARAM_NUM_ITEMS = "fb_num_items";
	public static final String EVENT_PARAM_SEARCH_STRING = "fb_search_string";
	public static final String EVENT_PARAM_SUCCESS = "fb_success";

	private AppEventsConstants() {
	}
}
