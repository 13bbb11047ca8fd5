/*
 * Singleton module manager typed to IFirebaseStatsModuleInterface, giving its base class a fully
 * qualified bridge class name and a module name through two block-bodied overrides.
 */
package com.obvizo.v2.externalstats.module.firebasestats

import com.obvizo.v2.externalstats.module.firebasestats.interfaces.IFirebaseStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object FirebaseStatsModuleManager : AbsBaseModuleManager<IFirebaseStatsModuleInterface>() {
    override fun getBridgeClassName(): String {
        return "com.obvizo.v2.gbfirebasestatsmodule.module.GBFirebaseStatsModuleBridge"
    }

    override fun getModuleName(): String {
        return "GBFirebaseStatsModule"
    }
}
