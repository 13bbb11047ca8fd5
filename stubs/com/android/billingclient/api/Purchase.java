// Stand-in for Google Play Billing: a purchase. The stand-in store makes none, so only its
// readers are declared here.
package com.android.billingclient.api;

import java.util.List;

public abstract class Purchase {

	public static final class PurchaseState {
		public static final int UNSPECIFIED_STATE = 0;
		public static final int PURCHASED = 1;
		public static final int PENDING = 2;

		private PurchaseState() {
		}
	}

	public abstract int getPurchaseState();

	public abstract String getPackageName();

	public abstract List<String> getProducts();

	public abstract String getPurchaseToken();

	public abstract String getOrderId();

	public abstract boolean isAcknowledged();
}
