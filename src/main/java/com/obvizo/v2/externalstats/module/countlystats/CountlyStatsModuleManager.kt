/*
 * Singleton module manager typed to ICountlyStatsModuleInterface, giving its base class a fully
 * qualified bridge class name and a module name through two block-bodied overrides.
 */
package com.obvizo.v2.externalstats.module.countlystats

import com.obvizo.v2.externalstats.module.countlystats.interfaces.ICountlyStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object CountlyStatsModuleManager : AbsBaseModuleManager<ICountlyStatsModuleInterface>() {
    override fun getBridgeClassName(): String {
        return "com.obvizo.v2.gbcountlystatsmodule.module.GBCountlyStatsModuleBridge"
    }

    override fun getModuleName(): String {
        return "GBCountlyStatsModule"
    }
}
