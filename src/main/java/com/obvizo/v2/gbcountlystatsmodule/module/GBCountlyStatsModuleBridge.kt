package com.obvizo.v2.gbcountlystatsmodule.module

import com.obvizo.v2.externalstats.module.countlystats.interfaces.ICountlyStatsModuleInterface
import com.obvizo.v2.gbcountlystatsmodule.core.CountlyStatsManager

/**
 * Bridge Implementation of the countly stats module of the GBCountlyStatsModule.
 */
class GBCountlyStatsModuleBridge : ICountlyStatsModuleInterface {

    /**
     * Returns the shared singleton, so every caller sees the same Countly state.
     */
    override fun getCountlyStatsManager(): CountlyStatsManager {
        return CountlyStatsManager
    }
}
