// Stand-in for the AppsFlyer SDK: the names of the in-app events that the app sends.
package com.appsflyer;

public final class AFInAppEventType {
	public static final String ADD_TO_CART = "af_add_to_cart";
	public static final String COMPLETE_REGISTRATION = "af_complete_registration";
	public static final String CONTENT_VIEW = "af_content_view";
	public static final String INITIATED_CHECKOUT = "af_initiated_checkout";
	public static final String LIST_VIEW = "af_list_view";
	public static final String PURCHASE = "af_purchase";

	private AFInAppEventType() {
	}
}
