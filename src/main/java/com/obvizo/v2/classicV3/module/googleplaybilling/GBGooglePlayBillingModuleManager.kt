/*
 * Supplies AbsBaseModuleManager, typed to the Google Play billing interface, with a fully
 * qualified bridge class name and a module name.
 */
package com.obvizo.v2.classicV3.module.googleplaybilling

import com.obvizo.v2.classicV3.module.googleplaybilling.interfaces.IGooglePlayBillingModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

class GBGooglePlayBillingModuleManager: AbsBaseModuleManager<IGooglePlayBillingModuleInterface>()  {

    /**
     * Given as a string literal, so this class has no compile-time reference to the bridge class
     * it names.
     */
    override fun getBridgeClassName() = "com.obvizo.v2.googleplaybilling.module.GBGooglePlayBillingModuleBridge"

    override fun getModuleName() = "GBGooglePlayBillingModuleManager"

}
