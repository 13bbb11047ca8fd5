// Stand-in for the AppsFlyer SDK: the names of in-app event parameters that the app sends
// (REGSITRATION_METHOD is spelled as the app's callers spell it).
package com.appsflyer;

public final class AFInAppEventParameterName {
	public static final String CONTENT = "af_content";
	public static final String CONTENT_ID = "af_content_id";
	public static final String CONTENT_TYPE = "af_content_type";
	public static final String CURRENCY = "af_currency";
	public static final String PAYMENT_INFO_AVAILABLE = "af_payment_info_available";
	public static final String PRICE = "af_price";
	public static final String QUANTITY = "af_quantity";
	public static final String REVENUE = "af_revenue";
	public static final String REGSITRATION_METHOD = "af_registration_method";
	public static final String SEARCH_STRING = "af_search_string";
	public static final String SUCCESS = "af_success";

	private AFInAppEventParameterName() {
	}
}
