/*
 * Singleton module manager typed to IFacebookStatsModuleInterface; it hands its base class a fully
 * qualified bridge class name and a module name.
 */
package com.obvizo.v2.externalstats.module.facebookstats

import com.obvizo.v2.externalstats.module.facebookstats.interfaces.IFacebookStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object FacebookStatsModuleManager : AbsBaseModuleManager<IFacebookStatsModuleInterface>() {

    override fun getBridgeClassName() = "com.obvizo.v2.gbfacebookstatsmodule.module.GBFacebookStatsModuleBridge"
    override fun getModuleName() = "GBFacebookStatsModule"
}
