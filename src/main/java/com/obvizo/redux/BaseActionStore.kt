package com.obvizo.redux

abstract class BaseActionStore (

    actionName: String? = null,

    /**
     * @param [hasSideEffect] indicates if the action has a Side Effect. By default not.
     */
    hasSideEffect: Boolean? = false,

    /**
     * @param [isAccessibleExternally] Indicates if the action is listenable by third party apps.
     * By default false.
     */
    isAccessibleExternally: Boolean? = false,

    /**
     * @param [isCompanionAppCacheable] Indicates if the companion app may cache the action. By default true.
     */
    isCompanionAppCacheable: Boolean? = true,

    /**
     * @param [forceCompanionCacheFullPayload] Indicates if the companion cache should keep the full payload. By default false.
     */
    forceCompanionCacheFullPayload: Boolean? = false,

    /**
     * @param [isLoggable] Indicates if the store logs the action. By default true.
     */
    isLoggable: Boolean? = true,

    /**
     * @param [needReduceBeforeRunningSideEffect] Indicates if the action is reduced before its side effect runs,
     * the side effect's result being reduced after it. By default false.
     */
    needReduceBeforeRunningSideEffect: Boolean? = false
) {
    /**
     * A null name falls back to the runtime subclass's simple name, not BaseActionStore.
     */
    val actionName = actionName ?: this.javaClass.simpleName
    /**
     * Nullable parameters let an explicit null still get the documented default, so every property
     * here is non-null.
     */
    val hasSideEffect = hasSideEffect ?: false
    val canListenExternally = isAccessibleExternally ?: false
    val isCompanionAppCacheable = isCompanionAppCacheable ?: true
    val forceCompanionCacheFullPayload = forceCompanionCacheFullPayload ?: false
    val isLoggable = isLoggable ?: true
    val needReduceBeforeRunningSideEffect = needReduceBeforeRunningSideEffect ?: false
}
