/*
 * Serves loyalty rewards through the commerce request helper, on the IO dispatcher. Collecting
 * getRewardsList yields up to two values: first the page kept from an earlier success, marked
 * isCache, then the live answer, whether or not it succeeded. Kept pages sit in one map shared by
 * all calls, and getRewardForId neither reads nor fills it.
 */
package com.obvizo.v2.commerce.core.data.repository

import com.obvizo.v2.commerce.core.data.requests.CatalogAPIManager
import com.obvizo.v2.commerce.core.data.requests.CommerceAPIUtils
import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.commerce.core.data.requests.data.Reward
import com.obvizo.v2.commerce.core.data.requests.data.rewardFromJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import java.util.Collections

/**
 * The user's loyalty rewards from the commerce API. A page already loaded is given again first,
 * as a cache, then the server's answer.
 */
object LoyaltyRepository {

    /**
     * Synchronized because several collections can run at once on IO threads and write pages
     * together.
     */
    private val cachedPages: MutableMap<String, List<Reward>> = Collections.synchronizedMap(HashMap<String, List<Reward>>())

    private fun rewardsUrl(userId: String) = CatalogAPIManager.getCollectionURL() + "loyalty/" + userId + "/rewards/"

    fun getRewardsList(userId: String, page: Int): Flow<CommerceAPIResponse<Reward>> = flow {
        // For example, user "u1" and page 2 give the key "u1/2".
        val key = "$userId/$page"
        cachedPages[key]?.let { cached ->
            emit(CommerceAPIResponse<Reward>().apply { listDataResponse = cached; isCache = true })
        }
        val response = CommerceAPIUtils.request("GET", rewardsUrl(userId) + "?page=" + page, null) { rewardFromJson(it) }
        // A failed answer is still emitted, but any page stored earlier stays in place.
        if (response.isSuccess) cachedPages[key] = response.listDataResponse
        emit(response)
    }.flowOn(Dispatchers.IO)

    suspend fun getRewardForId(userId: String, rewardId: String): CommerceAPIResponse<Reward> = withContext(Dispatchers.IO) {
        CommerceAPIUtils.request("GET", rewardsUrl(userId) + rewardId + "/", null) { rewardFromJson(it) }
    }
}
