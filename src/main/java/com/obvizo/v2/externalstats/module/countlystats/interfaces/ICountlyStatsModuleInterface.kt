/*
 * Contract exposing only a general stats provider, with no commerce tracking.
 */
package com.obvizo.v2.externalstats.module.countlystats.interfaces

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider

interface ICountlyStatsModuleInterface {
    fun getCountlyStatsManager(): AbsBaseStatsProvider
}
