/*
 * Broadcasts favorite add and remove events as FavoriteUpdate values through a single LiveData
 * that observers subscribe to.
 */
package com.obvizo.v2.core.data.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object FavoritesManager
{
	enum class FavoriteEvent { ADD, REMOVE }
	data class FavoriteUpdate(
		private val favoriteEvent: FavoriteEvent,
		private val favoriteId: String
	)

	private val mFavoriteUpdateMutableLiveData = MutableLiveData<FavoriteUpdate>()
	val favoriteUpdateLiveData: LiveData<FavoriteUpdate>
		get() = mFavoriteUpdateMutableLiveData

	// Assigning value uses setValue, which must run on the main thread; observers see only the
	// latest update.
	fun addFavoriteId(id: String)
	{
		mFavoriteUpdateMutableLiveData.value = FavoriteUpdate(FavoriteEvent.ADD, id)
	}

	fun removeFavoriteId(id: String)
	{
		mFavoriteUpdateMutableLiveData.value = FavoriteUpdate(FavoriteEvent.REMOVE, id)
	}
}
