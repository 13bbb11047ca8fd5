// Stand-in for Google Play Billing: what a purchase flow is to sell.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
	private final List<ProductDetailsParams> mProductDetailsParamsList;

	private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList) {
		mProductDetailsParamsList = productDetailsParamsList;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private List<ProductDetailsParams> mList = new ArrayList<>();

		private Builder() {
		}

		public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
			mList = new ArrayList<>(productDetailsParamsList);
			return this;
		}

		/**
		 * Builds with an empty list, which the library's builder rejects by throwing.
		 */
		public BillingFlowParams build() {
			return new BillingFlowParams(mList);
		}
	}

	public static final class ProductDetailsParams {
		private final ProductDetails mProductDetails;
		private final String mOfferToken;

		private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
			mProductDetails = productDetails;
			mOfferToken = offerToken;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private ProductDetails mProductDetails;
			private String mOfferToken;

			private Builder() {
			}

			public Builder setProductDetails(ProductDetails productDetails) {
				mProductDetails = productDetails;
				return this;
			}

			public Builder setOfferToken(String offerToken) {
				mOfferToken = offerToken;
				return this;
			}

			/**
			 * Accepts null product details, which the library's builder rejects.
			 */
			public ProductDetailsParams build() {
				return new ProductDetailsParams(mProductDetails, mOfferToken);
			}
		}
	}
}
