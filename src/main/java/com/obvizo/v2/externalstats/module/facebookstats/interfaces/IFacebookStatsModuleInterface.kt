/*
 * Contract exposing a general stats provider and a commerce stats tracker, with no consent or init
 * call.
 */
package com.obvizo.v2.externalstats.module.facebookstats.interfaces

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

interface IFacebookStatsModuleInterface {
    fun getFacebookStatsManager(): AbsBaseStatsProvider
    fun getFacebookCommerceStatsManager(): ICommerceStatsInterface
}
