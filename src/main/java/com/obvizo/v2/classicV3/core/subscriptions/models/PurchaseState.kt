/*
 * States a purchase can be in, and outcomes of a purchase flow.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

enum class PurchaseState { UNKNOWN, PURCHASED, PENDING }

enum class PurchaseFlowState { UNKNOWN, SUCCESS, FAILED }
