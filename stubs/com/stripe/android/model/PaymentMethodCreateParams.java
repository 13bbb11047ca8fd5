// Stand-in for the Stripe Android SDK: the details of a new card to pay with.
package com.stripe.android.model;

/**
 * Card only stores the values its Builder was given and has no getters; the SDK's class also turns
 * them into the parameters it sends to Stripe.
 */
public final class PaymentMethodCreateParams {
	private final Card mCard;

	private PaymentMethodCreateParams(Card card) {
		mCard = card;
	}

	public static PaymentMethodCreateParams create(Card card) {
		return new PaymentMethodCreateParams(card);
	}

	public static final class Card {
		private final String mNumber;
		private final String mCvc;
		private final Integer mExpiryMonth;
		private final Integer mExpiryYear;
		private final Networks mNetworks;

		private Card(Builder builder) {
			mNumber = builder.mNumber;
			mCvc = builder.mCvc;
			mExpiryMonth = builder.mExpiryMonth;
			mExpiryYear = builder.mExpiryYear;
			mNetworks = builder.mNetworks;
		}

		/** The card brand that a co-branded card is to be charged through. */
		public static final class Networks {
			private final String mPreferred;

			public Networks(String preferred) {
				mPreferred = preferred;
			}
		}

		public static final class Builder {
			private String mNumber;
			private String mCvc;
			private Integer mExpiryMonth;
			private Integer mExpiryYear;
			private Networks mNetworks;

			public Builder setNumber(String number) {
				mNumber = number;
				return this;
			}

			public Builder setCvc(String cvc) {
				mCvc = cvc;
				return this;
			}

			public Builder setExpiryMonth(Integer expiryMonth) {
				mExpiryMonth = expiryMonth;
				return this;
			}

			public Builder setExpiryYear(Integer expiryYear) {
				mExpiryYear = expiryYear;
				return this;
			}

			public Builder setNetworks(Networks networks) {
				mNetworks = networks;
				return this;
			}

			public Card build() {
				return new Card(this);
			}
		}
	}
}
