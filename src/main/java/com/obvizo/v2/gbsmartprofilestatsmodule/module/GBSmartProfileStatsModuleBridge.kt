/*
 * Returns the SmartProfileStatsManager singleton as the stats provider for the smart-profile stats
 * module interface, typed only as AbsBaseStatsProvider.
 */
package com.obvizo.v2.gbsmartprofilestatsmodule.module

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.externalstats.module.smartprofilestats.interfaces.ISmartProfileStatsModuleInterface
import com.obvizo.v2.gbsmartprofilestatsmodule.core.SmartProfileStatsManager

class GBSmartProfileStatsModuleBridge: ISmartProfileStatsModuleInterface {

    override fun getSmartProfileStatsManager(): AbsBaseStatsProvider {
        return SmartProfileStatsManager
    }
}
