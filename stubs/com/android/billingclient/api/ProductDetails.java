// Stand-in for Google Play Billing: a product offered by the store. The stand-in store offers
// none, so only its readers are declared here.
package com.android.billingclient.api;

import java.util.List;

public abstract class ProductDetails {

	public abstract String getProductId();

	public abstract String getTitle();

	public abstract String getDescription();

	public abstract List<SubscriptionOfferDetails> getSubscriptionOfferDetails();

	public abstract static class SubscriptionOfferDetails {
		public abstract String getOfferToken();

		public abstract PricingPhases getPricingPhases();
	}

	public abstract static class PricingPhases {
		public abstract List<PricingPhase> getPricingPhaseList();
	}

	public abstract static class PricingPhase {
		public abstract String getFormattedPrice();

		public abstract String getPriceCurrencyCode();

		public abstract String getBillingPeriod();

		public abstract long getPriceAmountMicros();
	}
}
