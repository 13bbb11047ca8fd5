/*
 * Exposes the reward for a loyalty reward details screen as observable state. Callers either pass
 * a reward in directly or request one by id, which is fetched asynchronously for the current user.
 * Either path replaces the whole state.
 */
package com.obvizo.v2.commerce.core.users.profile.loyalty.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obvizo.v2.commerce.core.data.repository.LoyaltyRepository
import com.obvizo.v2.commerce.core.data.requests.data.Reward
import com.obvizo.v2.core.users.data.GBAppUser

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProfileRewardDetailsViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(RewardDetailsUiState(null))
    val uiState: StateFlow<RewardDetailsUiState> = _uiState

    fun setReward(reward: Reward?) {
        _uiState.value = RewardDetailsUiState(reward)
    }

    fun getRewardForId(rewardId: String) {
        viewModelScope.launch {
            val response = LoyaltyRepository.getRewardForId(
                GBAppUser.instance().userId ?: "",
                rewardId
            )
            // On failure nothing is emitted, so the previously shown reward stays in place.
            if (response.isSuccess) {
                _uiState.value = RewardDetailsUiState(response.dataResponse)
            }
        }
    }
}
