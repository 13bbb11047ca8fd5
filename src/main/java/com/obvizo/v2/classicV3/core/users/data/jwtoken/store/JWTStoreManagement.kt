/*
 * Keeps the signed-in token, refresh token and anonymous token in a redux-style store, and mirrors
 * each one to its own text file in a disk cache under the sandbox directory. Actions are handled
 * twice: reduce builds the next immutable JWTStoreState, while mapSideEffects returns an effect
 * that reads or writes the matching file. Refreshing and anonymous-token fetching are handed to
 * separate effect classes. Loading from cache re-dispatches the Set actions, so the state is
 * filled through the same reducer path as a live update.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects.GetAnonymousTokenEffect
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects.RefreshJWTokenEffect
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils

/**
 * The store management for jwtoken
 */
object JWTStoreManagement : BaseStoreManagement<JWTStoreState, JWTStoreSelector>() {

    /**
     * Mutable so that UpdateCachePathAction can point it at the directory given by the sandbox
     * prefix at that moment; the file names used below are relative to it.
     */
    var mJWTokenCache = DiskCache(GBApplication.getSandboxDirPrefix() + "jwtV3")

    // =========================== BASE IMPLEMENTATION ===========================

    override fun initializeState(): JWTStoreState {
        return JWTStoreState()
    }

    /**
     * Returns null for actions with no disk or network work, such as ResetJWTToken, so resetting
     * the state leaves the cached files as they are.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, JWTStoreState>? {
        if(action is JWTActions.LoadJWTokenFromCacheAction){
            return object : BaseSideEffect<JWTActions.LoadJWTokenFromCacheAction, JWTStoreState>() {
                override suspend fun run(action: JWTActions.LoadJWTokenFromCacheAction, storeState: JWTStoreState?): BaseActionStore {
                    try {
                        // All three files are read before any dispatch; a throw from any read
                        // skips every dispatch, while a throw during dispatch keeps the Set
                        // actions already sent.
                        val jsonTokenString = mJWTokenCache.getText("jwTokenV3.txt")
                        val jsonRefreshTokenString = mJWTokenCache.getText("jwtRefreshTokenV3.txt")
                        val anonymousJWTokenString = mJWTokenCache.getText("anonymousJWTV3.txt")

                        if(Utils.isStringValid(jsonTokenString)){
                            // Each Set action dispatched here is also mapped below to an effect
                            // that writes the same value back to its file.
                            dispatchSynchAction(JWTActions.SetJWTokenAction(jsonTokenString!!))
                        }
                        if(Utils.isStringValid(jsonRefreshTokenString)){
                            dispatchSynchAction(JWTActions.SetRefreshTokenAction(jsonRefreshTokenString!!))
                        }
                        if(Utils.isStringValid(anonymousJWTokenString)){
                            dispatchSynchAction(JWTActions.SetAnonymousJWTokenAction(anonymousJWTokenString!!))
                        }
                    } catch (e: Exception) {
                        // The failure is only logged; the effect still returns the load action, so
                        // callers get no error signal.
                        GBLog.e(TAG, "Impossible to load JWToken from cache")
                    }
                    return action
                }
            }
        }
        if(action is JWTActions.SetJWTokenAction) {
            return object : BaseSideEffect<JWTActions.SetJWTokenAction, JWTStoreState>() {
                override suspend fun run(action: JWTActions.SetJWTokenAction, storeState: JWTStoreState?): BaseActionStore {
                    mJWTokenCache.saveText(action.tokenString, "jwTokenV3.txt")
                    return action
                }
            }
        }
        if(action is JWTActions.SetRefreshTokenAction) {
            return object : BaseSideEffect<JWTActions.SetRefreshTokenAction, JWTStoreState>() {
                override suspend fun run(action: JWTActions.SetRefreshTokenAction, storeState: JWTStoreState?): BaseActionStore {
                    mJWTokenCache.saveText(action.refreshToken, "jwtRefreshTokenV3.txt")
                    return action
                }
            }
        }
        if(action is JWTActions.SetAnonymousJWTokenAction) {
            return object : BaseSideEffect<JWTActions.SetAnonymousJWTokenAction, JWTStoreState>() {
                override suspend fun run(action: JWTActions.SetAnonymousJWTokenAction, storeState: JWTStoreState?): BaseActionStore {
                    mJWTokenCache.saveText(action.anonymousTokenString, "anonymousJWTV3.txt")
                    return action
                }
            }
        }
        if(action is JWTActions.ClearJWTokenAction) {
            return object : BaseSideEffect<JWTActions.ClearJWTokenAction, JWTStoreState>() {
                override suspend fun run(action: JWTActions.ClearJWTokenAction, storeState: JWTStoreState?): BaseActionStore {
                    // Clearing writes empty text instead of removing the files, matching the
                    // reducer, which sets both fields to empty; the anonymous token file is kept.
                    mJWTokenCache.saveText("", "jwTokenV3.txt")
                    mJWTokenCache.saveText("", "jwtRefreshTokenV3.txt")
                    return action
                }
            }
        }
        if(action is JWTActions.ClearAnonymousJWTokenAction) {
            return object : BaseSideEffect<JWTActions.ClearAnonymousJWTokenAction, JWTStoreState>() {
                override suspend fun run(action: JWTActions.ClearAnonymousJWTokenAction, storeState: JWTStoreState?): BaseActionStore {
                    mJWTokenCache.saveText("", "anonymousJWTV3.txt")
                    return action
                }
            }
        }

        if(action is JWTActions.RefreshJWTokenAction){
            return RefreshJWTokenEffect()
        }
        if(action is JWTActions.UpdateCachePathAction){
            return object : BaseSideEffect<JWTActions.UpdateCachePathAction, JWTStoreState>() {
                override suspend fun run(action: JWTActions.UpdateCachePathAction, storeState: JWTStoreState?): BaseActionStore {
                    // Existing files stay in the old directory because this code moves nothing, so
                    // later loads read only what is in the new location.
                    mJWTokenCache = DiskCache(GBApplication.getSandboxDirPrefix() + "jwtV3")
                    return action
                }
            }
        }
        if(action is JWTActions.GetAnonymousTokenAction) {
            return GetAnonymousTokenEffect()
        }

        return null
    }

    /**
     * Every copy branch uses a safe call, so a null state stays null for those actions, while
     * ResetJWTToken builds a fresh state even from null. Example: SetRefreshTokenAction("r") on
     * state ("a", "", "b") gives ("a", "r", "b").
     */
    override fun reduce(state: JWTStoreState?, action: BaseActionStore): JWTStoreState? {
        return if(action is JWTActions.SetJWTokenAction)
            state?.copy(
                jwToken = action.tokenString
            )
        else if(action is JWTActions.SetRefreshTokenAction)
            state?.copy(
                refreshToken = action.refreshToken
            )
        else if(action is JWTActions.SetAnonymousJWTokenAction)
            state?.copy(
                anonymousJWT = action.anonymousTokenString
            )
        else if(action is JWTActions.ClearJWTokenAction)
            // Only the signed-in pair is cleared and anonymousJWT survives, so the selector can
            // fall back to it when the user is no longer valid.
            state?.copy(
                jwToken = "",
                refreshToken = ""
            )
        else if(action is JWTActions.ClearAnonymousJWTokenAction)
            state?.copy(
                anonymousJWT = ""
            )
        else if(action is JWTActions.ResetJWTToken)
            JWTStoreState()
        else state
    }

    override fun factorySelectorStore(): JWTStoreSelector {
        return JWTStoreSelector(this)
    }

    override fun getStoreId(): String {
        return "JWTStoreManagement"
    }
}
