// Stand-in for Google Play Billing: handed the outcome of a purchase flow (null: no purchase).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
