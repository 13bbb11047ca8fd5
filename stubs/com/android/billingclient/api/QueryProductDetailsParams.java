// Stand-in for Google Play Billing: the products a details query asks for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class QueryProductDetailsParams {
	private final List<Product> mProductList;

	private QueryProductDetailsParams(List<Product> productList) {
		mProductList = productList;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private List<Product> mProductList = new ArrayList<>();

		private Builder() {
		}

		public Builder setProductList(List<Product> productList) {
			mProductList = new ArrayList<>(productList);
			return this;
		}

		/**
		 * Accepts products of mixed types, which the library's builder rejects by throwing.
		 */
		public QueryProductDetailsParams build() {
			return new QueryProductDetailsParams(mProductList);
		}
	}

	public static final class Product {
		private final String mProductId;
		private final String mProductType;

		private Product(String productId, String productType) {
			mProductId = productId;
			mProductType = productType;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private String mProductId;
			private String mProductType;

			private Builder() {
			}

			public Builder setProductId(String productId) {
				mProductId = productId;
				return this;
			}

			public Builder setProductType(String productType) {
				mProductType = productType;
				return this;
			}

			/**
			 * Builds without an id or type, whereas the library requires both.
			 */
			public Product build() {
				return new Product(mProductId, mProductType);
			}
		}
	}
}
