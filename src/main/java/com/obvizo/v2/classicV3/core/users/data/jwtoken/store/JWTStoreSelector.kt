package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBAppUser

/**
 * The jwt store selector
 */
class JWTStoreSelector(store: JWTStoreManagement): BaseStoreSelector(store) {

    companion object {}

    /**
     * Return the current token string, can be null
     */
    fun getCurrentToken(): String? {
        // A valid user gets the user token. Otherwise the anonymous one is used, even if a user
        // token is still stored.
        return if(GBAppUser.instance().isValid()){
            JWTStoreManagement.getStateData()?.jwToken
        } else {
            JWTStoreManagement.getStateData()?.anonymousJWT
        }
    }

    /**
     * Return headers with jwt auths
     */
    fun getJWTHeaders() : Map<String, String> {
        val map = HashMap<String, String>()
        if (isCurrentTokenValid()) {
            val jwtkn = getCurrentToken()!!

            map["JWT"] = jwtkn

            // Without a valid user only the JWT header is sent. With no usable token the map is
            // empty.
            if (GBAppUser.instance().isValid()) {
                val userId = GBAppUser.instance().getUserId()
                map["JWT-User-Id"] = userId
            }
        }
        return map
    }

    /**
     * Check if the current token is valid
     */
    fun isCurrentTokenValid(): Boolean {
        return Utils.isStringValid(getCurrentToken())
    }
}
