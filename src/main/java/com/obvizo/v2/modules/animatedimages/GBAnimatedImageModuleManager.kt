/*
 * Declares the singleton that gives the shared base module manager the animated-image module's
 * name and bridge class, typed to its interface.
 */
package com.obvizo.v2.modules.animatedimages

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.animatedimages.interfaces.IAnimatedImageModuleInterface

object GBAnimatedImageModuleManager : AbsBaseModuleManager<IAnimatedImageModuleInterface>() {
    override fun getModuleName(): String {
        return "GBAnimatedImageModule"
    }

    override fun getBridgeClassName(): String {
        // The bridge class is named only as a string, so this file has no compile-time dependency
        // on it.
        return "com.obvizo.v2.gbanimatedimagemodule.module.GBAnimatedImageModuleBridge"
    }
}
