package com.obvizo.v2.ad.admob.module

import com.obvizo.v2.ad.admob.core.AdmobAdHandler
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.ads.module.ads.admob.interfaces.IAdmobModuleInterface
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener

/**
 * Bridge of the AdMob module, found by GBAdmobModuleManager through its name. Each
 * createAdAdmod makes the handler that the next getAdmodHandler hands out.
 */
class GBAdmobModuleBridge : IAdmobModuleInterface {

    private var mAdHandler: AbstractAdHandler? = null

    override fun createAdAdmod(adItem: AdmobAdItem?, listener: AdsHandlerListener) {
        mAdHandler = AdmobAdHandler(adItem, listener)
    }

    override fun getAdmodHandler(): AbstractAdHandler? = mAdHandler
}
