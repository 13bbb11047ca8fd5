package com.obvizo.v2.classicV3.core.subscriptions.models

/**
 * Immutable holder for a store product's displayed price, text, currency and subscription periods.
 */
data class GBProductDetails (
	val productId: String,
	val price: String,
	val title: String,
	val description: String,
	val priceCurrency: String,
	val subscriptionPeriod: String,
	val trialPeriod: String
)
