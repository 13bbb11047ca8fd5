package com.obvizo.v2.commerce.core.users.profile.loyalty

import com.obvizo.v2.commerce.core.data.requests.data.Reward

/**
 * sealed class listing all the possible UI states for the rewards list screen
 */
sealed class MyRewardsUiState {
    /**
     * Initial state, held until the first rewards result is accepted.
     */
    object Loading : MyRewardsUiState()

    /**
     * Carries the list from the latest accepted result.
     */
    data class Success(val rewards : List<Reward>) : MyRewardsUiState()
}
