/*
 * Singleton that binds the classic V3 module's interface type to its module name and to the fully
 * qualified name of its bridge class, given as a plain string.
 */
package com.obvizo.v2.modules.classicV3

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface

object GBClassicV3ModuleManager : AbsBaseModuleManager<IClassicV3ModuleInterface>() {

    override fun getModuleName() = "GBClassicV3ModuleManager"

    override fun getBridgeClassName() = "com.obvizo.v2.classicV3.module.GBClassicV3ModuleBridge"
}
