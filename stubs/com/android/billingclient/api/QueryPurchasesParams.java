// Stand-in for Google Play Billing: the kind of product whose purchases a query asks for.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
	private final String mProductType;

	private QueryPurchasesParams(String productType) {
		mProductType = productType;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private String mProductType;

		private Builder() {
		}

		public Builder setProductType(String productType) {
			mProductType = productType;
			return this;
		}

		public QueryPurchasesParams build() {
			return new QueryPurchasesParams(mProductType);
		}
	}
}
