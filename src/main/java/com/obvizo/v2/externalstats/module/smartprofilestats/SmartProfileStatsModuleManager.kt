/*
 * Registers the SmartProfileStats module with the shared module-manager base class, supplying its
 * module name and the bridge class behind ISmartProfileStatsModuleInterface.
 */
package com.obvizo.v2.externalstats.module.smartprofilestats

import com.obvizo.v2.externalstats.module.smartprofilestats.interfaces.ISmartProfileStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

/**
 * [SmartProfileStatsModuleManager] module manager for SmartProfileStats
 */
object SmartProfileStatsModuleManager : AbsBaseModuleManager<ISmartProfileStatsModuleInterface>() {

    override fun getModuleName(): String {
        return "GBSmartProfileStatsModule"
    }

    override fun getBridgeClassName(): String {
        // A plain string, so the compiler does not check it if that class is renamed or moved.
        return "com.obvizo.v2.gbsmartprofilestatsmodule.module.GBSmartProfileStatsModuleBridge"
    }
}
