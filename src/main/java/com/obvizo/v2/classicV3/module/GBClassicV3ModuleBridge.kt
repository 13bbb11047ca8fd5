/*
 * Exposes the classic V3 feature implementations through IClassicV3ModuleInterface. Each
 * implementation is built once, when the bridge is constructed, and kept in a private val. Each
 * getter hands back that same stored object, so every caller of a given getter shares one instance
 * for the bridge's lifetime. Nothing is created lazily, so constructing the bridge runs all eight
 * implementation constructors at once. The getters can be called in any order.
 */
package com.obvizo.v2.classicV3.module

import com.obvizo.v2.classicV3.module.implementations.GBClassicV3AuthJWTRequest
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3ContentManager
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3FragmentFactory
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3NavigationController
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3UserLogin
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3UserManager
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3WidgetFactoryModule
import com.obvizo.v2.classicV3.module.implementations.GBSubscriptionsManagerBridge
import com.obvizo.v2.modules.IWidgetsFactoryModule
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3AuthJWTRequest
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ContentManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3FragmentFactory
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3NavigationController
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserLogin
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserManager
import com.obvizo.v2.modules.classicV3.interfaces.ISubscriptionManagerInterface

/**
 * Implements the module interface purely by delegation and holds no state beyond the eight
 * implementation objects below.
 */
class GBClassicV3ModuleBridge : IClassicV3ModuleInterface {

    // region init Variables
    private val classicV3UserLogin     : IClassicV3UserLogin = GBClassicV3UserLogin()
    /**
     * Each field is typed as its interface, so the rest of the class only relies on the interface
     * contract.
     */
    private val classicV3UserManager   : IClassicV3UserManager = GBClassicV3UserManager()
    private val classicV3FragmentFactory: IClassicV3FragmentFactory = GBClassicV3FragmentFactory()
    private val subscriptionManager    : ISubscriptionManagerInterface = GBSubscriptionsManagerBridge()
    private val classicV3ContentManager: IClassicV3ContentManager = GBClassicV3ContentManager()
    private val classicV3NavigationController: IClassicV3NavigationController = GBClassicV3NavigationController()
    private val classicV3WidgetFactoryModule: IWidgetsFactoryModule = GBClassicV3WidgetFactoryModule()
    private val classicV3AuthJWTRequest: IClassicV3AuthJWTRequest = GBClassicV3AuthJWTRequest()
    // endregion

    // region Module Implementations Getter
    override fun getClassicV3UserLogin(): IClassicV3UserLogin = classicV3UserLogin
    /**
     * Getters return the stored instance rather than a new one, so any state an implementation
     * keeps is seen by every caller.
     */
    override fun getClassicV3UserManager(): IClassicV3UserManager = classicV3UserManager
    override fun getClassicV3FragmentFactory(): IClassicV3FragmentFactory = classicV3FragmentFactory
    override fun getSubscriptionsManager(): ISubscriptionManagerInterface = subscriptionManager
    override fun getNavigationController(): IClassicV3NavigationController = classicV3NavigationController
    override fun getClassicV3ContentManager(): IClassicV3ContentManager = classicV3ContentManager
    override fun getClassicV3WidgetsModule(): IWidgetsFactoryModule = classicV3WidgetFactoryModule
    override fun getClassicV3AuthJWTRequest(): IClassicV3AuthJWTRequest = classicV3AuthJWTRequest
    // endregion
}
