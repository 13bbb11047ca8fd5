/*
 * Immutable state snapshot for the reward details screen; the reward may be null.
 */
package com.obvizo.v2.commerce.core.users.profile.loyalty.details

import com.obvizo.v2.commerce.core.data.requests.data.Reward

data class RewardDetailsUiState(
    val reward: Reward?
)
