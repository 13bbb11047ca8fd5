/*
 * Declares the one call the SmartProfileStats bridge provides, which returns its stats provider as
 * an AbsBaseStatsProvider.
 */
package com.obvizo.v2.externalstats.module.smartprofilestats.interfaces

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider

/**
 * [ISmartProfileStatsModuleInterface] defines interface for module SmartProfileStats
 */
interface ISmartProfileStatsModuleInterface {
    fun getSmartProfileStatsManager(): AbsBaseStatsProvider
}
