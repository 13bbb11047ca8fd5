/*
 * Registers the Lottie module with the shared module-manager base class;
 * GBAnimatedImageModuleBridge asks this object whether the module is activated before calling its
 * bridgeImplementation.
 */
package com.obvizo.v2.gbanimatedimagemodule.module.lottie

import com.obvizo.v2.gbanimatedimagemodule.module.lottie.interfaces.ILottieInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

/**
 * [GBLottieModuleManager] module manager for Lottie
 */
object GBLottieModuleManager : AbsBaseModuleManager<ILottieInterface>() {

    override fun getModuleName(): String {
        return "GBLottieModule"
    }

    override fun getBridgeClassName(): String {
        return "com.obvizo.v2.gblottiemodule.module.GBLottieModuleBridge"
    }
}
