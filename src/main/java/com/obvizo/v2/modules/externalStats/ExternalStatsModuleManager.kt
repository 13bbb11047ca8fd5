/*
 * Singleton that gives the shared base module manager the external stats module's name and bridge
 * class name, typed to its stats interface.
 */
package com.obvizo.v2.modules.externalStats

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface

object ExternalStatsModuleManager : AbsBaseModuleManager<IExternalStatsModuleInterface>() {
    override fun getBridgeClassName(): String {
        return "com.obvizo.v2.externalstats.module.GBExternalStatsModuleBridge"
    }

    override fun getModuleName(): String {
        return "ExternalStatsModule"
    }
}
