/*
 * Hands callers the single FacebookStatsManager object through the module interface, once typed as
 * the general stats provider and once as the commerce stats interface, so both getters return the
 * same object.
 */
package com.obvizo.v2.gbfacebookstatsmodule.module

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.externalstats.module.facebookstats.interfaces.IFacebookStatsModuleInterface
import com.obvizo.v2.gbfacebookstatsmodule.core.FacebookStatsManager
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

class GBFacebookStatsModuleBridge : IFacebookStatsModuleInterface {
    override fun getFacebookStatsManager(): AbsBaseStatsProvider = FacebookStatsManager
    override fun getFacebookCommerceStatsManager(): ICommerceStatsInterface = FacebookStatsManager
}
