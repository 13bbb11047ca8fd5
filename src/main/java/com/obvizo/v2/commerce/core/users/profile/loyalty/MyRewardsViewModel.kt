package com.obvizo.v2.commerce.core.users.profile.loyalty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obvizo.v2.commerce.core.data.repository.LoyaltyRepository
import com.obvizo.v2.core.users.data.GBAppUser

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MyRewardsViewModel : ViewModel() {

    /**
     * Starts in Loading so the screen shows progress until the first result arrives.
     */
    private val _myRewardsState : MutableStateFlow<MyRewardsUiState> = MutableStateFlow(MyRewardsUiState.Loading)
    val myRewardsUiState : StateFlow<MyRewardsUiState> = _myRewardsState

    /**
     *  default load function
     */
    fun loadRewards(page : Int = 1){
        // Each call launches a new collector in viewModelScope, cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            LoyaltyRepository.getRewardsList(
                GBAppUser.instance().userId ?: "",
                page
            )
                .collect { result ->
                    // because sometimes we get API error but need to keep showing the cached list
                    // if we have a cached list, we want to keep it
                    if (result.isSuccess || result.isCache || myRewardsUiState.value !is MyRewardsUiState.Success) {
                        // Reached on success, on cache, or while nothing has been shown yet, so a
                        // failure before any Success still replaces Loading.
                        _myRewardsState.emit(MyRewardsUiState.Success(result.listDataResponse))
                    }
                }
        }
    }
}
