/*
 * Singleton module manager typed to IAppsFlyerStatsModuleInterface; it supplies its base class
 * with a fully qualified bridge class name and a module name.
 */
package com.obvizo.v2.externalstats.module.appsflyerstats

import com.obvizo.v2.externalstats.module.appsflyerstats.interfaces.IAppsFlyerStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object AppsFlyerStatsModuleManager : AbsBaseModuleManager<IAppsFlyerStatsModuleInterface>() {

    override fun getBridgeClassName() = "com.obvizo.v2.gbappsflyerstatsmodule.module.GBAppsFlyerStatsModuleBridge"
    override fun getModuleName() = "GBAppsFlyerStatsModule"
}
