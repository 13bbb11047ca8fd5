/*
 * Entry point of the classic V3 module and the type its module manager is bound to. It exposes one
 * getter per sub-service, so callers reach users, subscriptions, requests, navigation, login,
 * content, fragments and widgets through it.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import com.obvizo.v2.modules.IWidgetsFactoryModule

interface IClassicV3ModuleInterface {
    fun getClassicV3UserManager() : IClassicV3UserManager
    fun getSubscriptionsManager() : ISubscriptionManagerInterface
    fun getClassicV3AuthJWTRequest() : IClassicV3AuthJWTRequest
    fun getNavigationController(): IClassicV3NavigationController
    fun getClassicV3UserLogin(): IClassicV3UserLogin
    fun getClassicV3ContentManager(): IClassicV3ContentManager
    fun getClassicV3FragmentFactory(): IClassicV3FragmentFactory
    fun getClassicV3WidgetsModule(): IWidgetsFactoryModule
}
